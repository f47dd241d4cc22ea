/*
 * Parses an XML feed from an input stream into Juego_XML game records, either every game (iniciar)
 * or the first game whose ref attribute matches a given value (iniciarBusqueda). Both entry points
 * store the caller's language attribute name in ATRIB_IDIOMA, set up a pull parser, move it to the
 * root start tag and hand it to a feed loop. The feed loop sends each juego element to readJuego,
 * which fills fields from plain text elements through read and from list elements through readers
 * that walk their pack children. Unknown elements are consumed by skip so each loop stays at its
 * own nesting level. The input stream is closed in a finally block whether parsing succeeds or
 * throws.
 */
package com.fenvidex.myboardgamestats.paquetes;

import android.util.Log;
import android.util.Xml;

import com.fenvidex.myboardgamestats.clasestemporales.Bloque_XML;
import com.fenvidex.myboardgamestats.clasestemporales.Dificultad_XML;
import com.fenvidex.myboardgamestats.clasestemporales.Expansion_XML;
import com.fenvidex.myboardgamestats.clasestemporales.Juego_XML;
import com.fenvidex.myboardgamestats.clasestemporales.Parametros_XML;
import com.fenvidex.myboardgamestats.clasestemporales.Revision_XML;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Analiza el XML y devuelve una lista de datos correspondientes a los juegos.
public class ImportXMLparser {

    // Etiquetas generales
    private static final String ns = null;
    /**
     * Name of the root element; both feed loops require the parser to be positioned on it before
     * iterating.
     */
    private static final String FEED = "feed"; // principal
    /**
     * Child element name used inside every list element (Expansion, Dificultad, Bloque,
     * Parametros, RevisionP, RevisionD); other children there are skipped.
     */
    private static final String PAQUETE = "pack"; // elemento hijo de cada campo
    
    private static final String JUEGO = "juego"; // bloque principal juego
    /**
     * Attribute on juego that iniciarBusqueda compares against; also read from pack children of
     * Dificultad and Parametros.
     */
    private static final String ATRIB_REFERENCIA = "ref"; // atributo
    
    // Etiquetas de campos de datos
    private static final String TITULO = "Titulo";   
    private static final String FORMATO = "Formato";
    private static final String VERSION = "VersionR";
    private static final String CODIGO = "CodigoBgg";
    private static final String LINK = "ImageLink";
    private static final String RGB_B = "RGB_B";
    private static final String RGB_T = "RGB_T";
    
    private static final String SJUEGOCOMP = "SistemaComp";
    private static final String SJUEGOCOOP = "SistemaCoop";
    private static final String SPUNTOS = "SistemaPuntos";
    private static final String STIEMPO = "SistemaTiempo";
    private static final String SDIFICULTAD = "SistemaDificultad";
    
    private static final String TIEMPO = "TiempoPartida";
    private static final String MAX = "Max";
    private static final String MIN = "Min";
    private static final String DIFICULTAD = "Dificultad";
    private static final String EXPANSION = "Expansion";
    private static final String BLOQUE = "Bloque";
    private static final String PARAMETROS = "Parametros";
    private static final String REVISIONP = "RevisionP";
    private static final String REVISIOND = "RevisionD";
    
    // atributos de Expansion/Dificultad
    private static final String ATRIB_EXPANSION = "exp"; // hijo referencia expansion
    private static final String ATRIB_NIVEL = "nivel"; // hijo dificultad
    // atributos de Bloque
    private static final String ATRIB_BLOQUE = "bloque"; // hijo descripción bloque
    private static final String ATRIB_TIPO = "tipo"; // hijo tipo bloque
    private static final String ATRIB_PREPARACION = "preparacion"; // hijo montaje
    private static final String ATRIB_ORDEN = "orden"; // hijo orden preparación
    // atributos de Parametros
    private static final String ATRIB_FORMATO = "formato"; // hijo formato
    private static final String ATRIB_VERSION = "ver"; // atributo hijo revisión
    private static final String ATRIB_MODIFICACION = "mod"; // atributo hijo expansión
   
    /**
     * Attribute name for the caller's language, overwritten by each entry call, so every reader in
     * that parse uses the latest value; empty makes titles come from element text only.
     */
    private String ATRIB_IDIOMA = "";
	
    /**
     * Returns a raw List whose elements are Juego_XML; XML errors raised before the feed loop
     * propagate to the caller after the stream is closed.
     */
    public List iniciar(InputStream in, String idioma) throws XmlPullParserException, IOException  {
    	ATRIB_IDIOMA = idioma;
        try {
	            XmlPullParser parser = Xml.newPullParser();
	            // With namespaces off, require calls with ns (null) match on local name only.
	            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	            // A null encoding lets the parser detect it from the stream itself.
	            parser.setInput(in, null);
	            // Skips the prolog and whitespace to reach the root start tag; it throws if other
	            // content comes first.
	            parser.nextTag();
            		return readFeed(parser); 
	        } finally { in.close(); }
				 
    }

    /**
     * Returns the first game whose ref equals REF, or null when none matches; REF must not be
     * null.
     */
    public Juego_XML iniciarBusqueda(InputStream in, String idioma, String REF) throws XmlPullParserException, IOException  {
    	ATRIB_IDIOMA = idioma;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
      		return readFeedX(parser, REF); 
	        } finally { in.close(); }				 
    }

    
    // Devuelve un array de juegos con todos los datos analizados
    private List readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        List juegos = new ArrayList();

        // Throws XmlPullParserException when the root element is not feed.
        parser.require(XmlPullParser.START_TAG, ns, FEED);
        // The first END_TAG seen here is the closing feed tag, because readJuego and skip each
        // consume a child up to its own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
        	
            String name = parser.getName();
            if (name.equals(JUEGO)) {
            	// Any exception while reading one game stops the import and returns the games
            	// parsed so far, since the parser is left inside the broken element. If the third
            	// game fails, the log says game 2 and two games are returned.
            	try{juegos.add(readJuego(parser));} 
            	catch (Exception e){
        			Log.i("Importar", "error al importar juego " + juegos.size() + ": " + e.getMessage());
            		return juegos;
            		}
            		
            } else skip(parser);

			// Also logged after a skipped non-juego element, with the count unchanged.
			Log.i("Importar", "Juego " + juegos.size() + " OK");

        }  
        return juegos;
    }
    
    private Juego_XML readFeedX(XmlPullParser parser, String REF) throws XmlPullParserException, IOException {
    	// Placeholder replaced by each parsed game; it is never returned when nothing matches.
    	Juego_XML juego = new Juego_XML();
        parser.require(XmlPullParser.START_TAG, ns, FEED);
        while (parser.next() != XmlPullParser.END_TAG) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
        	
            String name = parser.getName();
            if (name.equals(JUEGO)) {
            	// Each game is parsed fully before its ref is compared; unlike readFeed, an
            	// exception here propagates to the caller.
            	juego = readJuego(parser);
            	// A game without a ref attribute has a null REFERENCIA and never matches.
            	if (REF.equals(juego.REFERENCIA)) return juego;            	
            		
            } else skip(parser);
            		
        }  
        // Reached when the feed closes without a matching ref.
        return null;
    }

    // Devuelve un juego con todos los datos analizados
    private Juego_XML readJuego(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Precondition: parser on a juego start tag; the attribute is read before next() moves off
        // that tag.
        parser.require(XmlPullParser.START_TAG, ns, JUEGO);
        Juego_XML juego = new Juego_XML();
        
        // guardar referencia
        juego.REFERENCIA = parser.getAttributeValue(null, ATRIB_REFERENCIA);
        // leer contenido
        while (parser.next() != XmlPullParser.END_TAG) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
        	
            String name = parser.getName();
            if (name.equals(TITULO)) {
            	// With no language set the title is plain text; otherwise readTitulo lets the
            	// language attribute override it.
            	if (ATRIB_IDIOMA.equals("")) juego.TITULO = read(parser, TITULO);
            	else juego.TITULO = readTitulo(parser);
                
            } else if (name.equals(FORMATO)) juego.FORMATO = read(parser, FORMATO);
            else if (name.equals(VERSION)) juego.VERSION = read(parser, VERSION);
            else if (name.equals(CODIGO)) juego.CODIGO  = read(parser, CODIGO);
            else if (name.equals(LINK)) juego.LINK  = read(parser, LINK);
            else if (name.equals(RGB_B)) juego.RGB_B  = read(parser, RGB_B);
            else if (name.equals(RGB_T)) juego.RGB_T  = read(parser, RGB_T);
            else if (name.equals(SJUEGOCOMP)) juego.SCOMP = read(parser, SJUEGOCOMP);
            else if (name.equals(SJUEGOCOOP)) juego.SCOOP = read(parser, SJUEGOCOOP);
            else if (name.equals(SPUNTOS)) juego.SPUNTOS  = read(parser, SPUNTOS);
            else if (name.equals(STIEMPO)) juego.STIEMPO  = read(parser, STIEMPO);
            else if (name.equals(SDIFICULTAD)) juego.SDIFICULTAD  = read(parser, SDIFICULTAD);
            
            else if (name.equals(TIEMPO)) juego.TIEMPO = read(parser, TIEMPO);
            else if (name.equals(MAX)) juego.MAX = read(parser, MAX);
            else if (name.equals(MIN)) juego.MIN  = read(parser, MIN);
            else if (name.equals(DIFICULTAD)) juego.DIFICULTAD = readDificultad(parser);
            else if (name.equals(EXPANSION)) juego.EXPANSION = readExpansion(parser);
            else if (name.equals(BLOQUE)) juego.BLOQUE = readBloque(parser);
            else if (name.equals(PARAMETROS)) juego.PARAMETROS = readParametros(parser);
            else if (name.equals(REVISIONP)) juego.REVISIONP  = readRevision(parser, REVISIONP);
            else if (name.equals(REVISIOND)) juego.REVISIOND  = readRevision(parser, REVISIOND);
            
            else skip(parser);    
            
        }  
    	// Runs only when the closing juego tag is reached; a failure inside a field throws before
    	// this.
    	Log.i("Importar", "Importado " + juego.TITULO);  
        return juego;
    }    

	// lee información sin atributos
    private String read(XmlPullParser parser, String F) throws IOException, XmlPullParserException {
        // Stays empty when the element has no text, so an empty Max element yields "".
        String result = "";
        String S = ns;
        parser.require(XmlPullParser.START_TAG, S, F);
        
        // If text is followed by a child element, or content starts with one, the END_TAG require
        // below throws.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();

            parser.nextTag();
        }
        
        parser.require(XmlPullParser.END_TAG, S, F);
        return result;
    }
    
	// lee Titulo con atributo idioma
	private String readTitulo(XmlPullParser parser) throws IOException, XmlPullParserException {
	    // For an element with attribute es="X" and text "Y", language "es" gives "X", while a
	    // Titulo without that attribute gives "Y".
	    String result = "";
	    String aux = "";
	    String S = ns;
	    parser.require(XmlPullParser.START_TAG, S, TITULO);
	    String name = parser.getName();
	    // Attributes must be read now, while the parser is still on the start tag.
	    aux = parser.getAttributeValue(null, ATRIB_IDIOMA);
	    
	    // The name check always passes after the require above; only the text check decides.
	    if ((name.equals(TITULO)) && (parser.next() == XmlPullParser.TEXT)) {
	        result = parser.getText();

	        parser.nextTag();
	    }
	    
	    parser.require(XmlPullParser.END_TAG, S, TITULO);
	    // A present language attribute replaces the element text, even when the attribute value is
	    // empty.
	    if (aux != null){result =aux;}
	    return result;
	}

	// Devuelve un array de perfiles de expansión
	private Expansion_XML readExpansion(XmlPullParser parser) throws IOException, XmlPullParserException {
	    String S = ns;
 
	    // Accumulates one entry per pack child; an Expansion element with no pack children yields
	    // an empty object.
	    Expansion_XML expansiones = new Expansion_XML(); 
	    parser.require(XmlPullParser.START_TAG, S, EXPANSION);
	    
	    while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
	    	
	        String name = parser.getName();
	        if (name.equals(PAQUETE)) {
	        	String REF = parser.getAttributeValue(null, ATRIB_EXPANSION);
	        	String EDC = parser.getAttributeValue(null, ATRIB_IDIOMA);
	        	String MOD = parser.getAttributeValue(null, ATRIB_MODIFICACION);
	        	// read must follow the attribute reads because it moves the parser past the start
	        	// tag.
	        	String valor = read(parser, PAQUETE);
	            // Without a language attribute the element text is used as the name.
	            if (EDC == null) EDC =  valor;
	            // REF has no default and may reach Add as null, whereas a missing mod becomes "".
	            if (MOD == null) MOD =  "";
	        	expansiones.Add(REF, EDC, MOD);
	        	
	        }	else skip(parser);       
		}  

	    return expansiones;

	}

	// Devuelve un array de perfiles de dificultad
	private Dificultad_XML readDificultad(XmlPullParser parser) throws IOException, XmlPullParserException {
	    String S = ns;
 
	    Dificultad_XML dificultad = new Dificultad_XML(); 
	    parser.require(XmlPullParser.START_TAG, S, DIFICULTAD);
	    
	    while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
	    	
	        String name = parser.getName();
	        if (name.equals(PAQUETE)) {
	        	// REF and NVL have no default and may be passed to Add as null.
	        	String REF = parser.getAttributeValue(null, ATRIB_REFERENCIA);
	        	String NVL = parser.getAttributeValue(null, ATRIB_NIVEL);
	        	String EDC = parser.getAttributeValue(null, ATRIB_IDIOMA);
	        	String valor = read(parser, PAQUETE);
	            if (EDC == null) EDC =  valor;
	        	dificultad.Add(REF, NVL, EDC);
	        	
	        }	else skip(parser);       
		}  
	    return dificultad;

	}

	// Devuelve un array de perfiles de bloque
	private Bloque_XML readBloque(XmlPullParser parser) throws IOException, XmlPullParserException {
	    String S = ns;
 
	    Bloque_XML bloque = new Bloque_XML(); 
	    parser.require(XmlPullParser.START_TAG, S, BLOQUE);
	    
	    while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
	    	
	        String name = parser.getName();
	        if (name.equals(PAQUETE)) {
	        	String BQE = parser.getAttributeValue(null, ATRIB_BLOQUE);
	        	String TPO = parser.getAttributeValue(null, ATRIB_TIPO);
	        	String PRP = parser.getAttributeValue(null, ATRIB_PREPARACION);
	        	String ORD = parser.getAttributeValue(null, ATRIB_ORDEN);
	        	String EDC = parser.getAttributeValue(null, ATRIB_IDIOMA);
	        	String valor = read(parser, PAQUETE);
	            if (EDC == null) EDC =  valor;
	            // Missing order defaults to "0"; BQE, TPO and PRP may still be null.
	            if (ORD == null) ORD =  "0";

	        	bloque.Add(BQE, TPO, PRP, EDC, ORD);
	        	
	        }	else skip(parser);       
		}  
	    return bloque;

	}

	// Devuelve un array de perfiles de revisión
	private Revision_XML readRevision(XmlPullParser parser, String L) throws IOException, XmlPullParserException {
	    String S = ns;
 
	    Revision_XML revision = new Revision_XML(); 
	    // L selects the element, so the same loop serves both RevisionP and RevisionD.
	    parser.require(XmlPullParser.START_TAG, S, L);
	    
	    while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
	    	
	        String name = parser.getName();
	        if (name.equals(PAQUETE)) {
	        	// This local shadows the VERSION field; it may be null when the ver attribute is
	        	// absent.
	        	String VERSION = parser.getAttributeValue(null, ATRIB_VERSION);
	        	String valor = read(parser, PAQUETE);
			    // Unlike the other lists, the text is stored as is with no language substitution.
			    revision.Add(VERSION, valor);
	        	
	        }	else skip(parser);       
		}  
	    return revision;

	}

	// Devuelve un array de perfiles de parámetro
	private Parametros_XML readParametros(XmlPullParser parser) throws IOException, XmlPullParserException {
	    String S = ns;
 
	    Parametros_XML parametro = new Parametros_XML(); 
	    parser.require(XmlPullParser.START_TAG, S, PARAMETROS);
	    
	    while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
	    	
	        String name = parser.getName();
	        if (name.equals(PAQUETE)) {
	        	String REF = parser.getAttributeValue(null, ATRIB_REFERENCIA);
	        	String BLQ = parser.getAttributeValue(null, ATRIB_BLOQUE);
	        	String EXP = parser.getAttributeValue(null, ATRIB_EXPANSION);
	        	String FMT = parser.getAttributeValue(null, ATRIB_FORMATO);
	        	String EDC = parser.getAttributeValue(null, ATRIB_IDIOMA);
	        	String valor = read(parser, PAQUETE);
	            if (EDC == null) EDC =  valor;
	            // Missing formato and exp default to "0"; REF and BLQ may stay null.
	            if (FMT == null) FMT =  "0";
	            if (EXP == null) EXP =  "0";
	            // Add takes the expansion first, in a different order from the attribute reads
	            // above.
	            parametro.Add(EXP, REF, FMT, BLQ, EDC);
	        	
	        }	else skip(parser);       
		}  
	    return parametro;

	}

    /**
     * Consumes the current element and its whole subtree, leaving the parser on its matching end
     * tag so the caller's next() continues with the sibling.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            // Calling it off a start tag would lose track of nesting, so that is rejected.
            throw new IllegalStateException();
        }
        // Depth counts open elements: for an element a holding an empty child b, a's start gives
        // 1, b's start 2, b's end 1, and a's end 0, which ends the loop.
        int depth = 1;
        while (depth != 0) {
            // Text and other events leave depth unchanged.
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }
}
