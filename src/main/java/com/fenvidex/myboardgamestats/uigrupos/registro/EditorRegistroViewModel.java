/*
 * Keeps the state of a game-record editor: the game's data, the classified and competitive flags,
 * and a set of sections, each with text, a check flag, a Mode code, an Extra code, a requirement
 * and a value list. start prepares the game data and, when the time code is new, clears the
 * sections and sizes ListaValores from the game's settings. Sections are then added in order, so
 * position i in every Secciones list and ListaValores[i] describe the same section.
 * setListaValores stores a section's values by its Extra code and clears player-dependent lists
 * when players change. The Check methods set one section's flag each, and isCheckCompleto combines
 * all flags.
 */
package com.fenvidex.myboardgamestats.uigrupos.registro;

import androidx.lifecycle.ViewModel;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;

import java.util.ArrayList;
import java.util.List;

public class EditorRegistroViewModel extends ViewModel
{
    DatosJuego datosJuego;
    DatosJugadorManager datosJugador;
    Jugador jugador;
    Parametros parametros;
    /**
     * One value list per section, at the same position as in the Secciones lists. It is created
     * only in start, and reset and resetValues leave it untouched.
     */
    private List<Integer>[] ListaValores;

    private String tituloJuego = "";
    /**
     * Reference of the record being edited; start sets it, and any value other than 0 switches on
     * edit mode.
     */
    private int referenciaRegistro = 0;
    private int versionjuego = 0;
    private int Njugadores = 0;
    private int NInvitados = 0;

    // Control para saber si estamos Editando
    private boolean Editar = false;

    private boolean clasificada = true;
    private boolean competitivo = true;
    private int selector_tiempo = 0;
    private int tiempo = 0;

    /**
     * Counts only the visible tabs added by añadirPestaña; hidden blocks do not raise it.
     */
    private int resumenIndex = 0;

    /**
     * Time code of the record loaded last. start compares it with the incoming code, so a second
     * start with the same code keeps the sections and values already entered.
     */
    private long codigotemporal;

    /**
     * These four lists, with SeccionesMode and SeccionesExtra, grow together, one entry per
     * section. SeccionesPestaña is the exception and is filled only through setSeccionesPestaña.
     */
    private List<String> SeccionesTxT = new ArrayList<>();
    private List<String> SeccionesRequisito = new ArrayList<>();
    private List<String> SeccionesPestaña = new ArrayList<>();
    private List<Boolean> SeccionesCheck = new ArrayList<>();

    // Codigos Mode de cada bloque
    private List<Integer> SeccionesMode = new ArrayList<>();

    // Codigos Extra de cada bloque
    private List<Integer> SeccionesExtra = new ArrayList<>();

    // Codigos Extra de penalizadores
    private static final int DERROTA = -12;
    private static final int JEFEVIVO = -11;
    private static final int xMAL = -10;

    // Codigos Extra de bloques invisibles
    private static final int NJUGADORES = -1;
    private static final int NPUNTUACION = -2;
    private static final int NRESULTADOS = -3;
    private static final int NEQUIPOS = -4;

    // Codigos Mode
    private static final int ESIMPL_SG = 1;
    private static final int ESIMPL_MLT = 2;
    private static final int AEQUIPOS = 3;
    private static final int ARESULT = 4;
    private static final int APOSTEAMS = 5;
    private static final int AVICTORIA = 7;
    private static final int ATIEMPO = 8;
    private static final int FINTURNOS = 13;
    private static final int FINDIAS = 14;

    /**
     * Must run before any section is added, because it creates ListaValores. Worked count:
     * classified and competitive gives 2, plus 1 for sistemaCompetitivo 2, plus 1 for a non-zero
     * sistemaPuntos, plus 2 active blocks, for 6 lists. An unclassified game with 3 active blocks
     * gets 1 + 3 = 4 lists.
     */
    public void start(DatosJuego juego, List<String> jugadores, boolean clasif, boolean competi, long TimeRegistroEditado, int RefRegistroEditado)
    {
        datosJuego = juego;
        // Works on a copy of the parameters built by the Parametros constructor, while the game's
        // min and max below are changed on the caller's own DatosJuego object.
        parametros = new Parametros(datosJuego.parametros);
        tituloJuego = datosJuego.titulo;
        versionjuego = datosJuego.version;
        clasificada = clasif;
        competitivo = competi;

        // Si es competitivo con un minimo de 1 jugador, se fuerza un minimo de 2
        if(competitivo && datosJuego.min==1)
        {
            datosJuego.min = 2;
        }
        // En los cooperativos con sistema 5, el maximo pasa a ser 1
        if(!competitivo && datosJuego.sistemaCooperativo==5)
        {
            datosJuego.max = 1;
        }

        referenciaRegistro = RefRegistroEditado;
        jugador = new Jugador(jugadores, true);

        // Control para saber si estamos en modo edicion
        if(RefRegistroEditado != 0)
        {
            Editar = true;
            selector_tiempo = 1;
        }

        // Si el codigo de registro es distinto al almacenado, se reinician los datos y se crean las listas
        if(!isCodigoTemporal(TimeRegistroEditado))
        {
            // Only the section lists are cleared here; the flags and title set above stay as they
            // are.
            resetValues();
            codigotemporal = TimeRegistroEditado;

            int numlistas;
            if(clasificada)
            {
                if(!competitivo)
                    numlistas=3;
                else
                {
                    numlistas=2;
                }
                if(datosJuego.sistemaCompetitivo==2)
                {
                    numlistas++;
                }
                if(datosJuego.sistemaPuntos!=0)
                {
                    numlistas++;
                }
            }
            else
            {
                numlistas=1;
            }
            // Only the first five entries of bloqueActivo are read, and each active one adds a
            // list.
            for(int f=0;f<5;f++)
            {
                if(datosJuego.bloqueActivo[f])
                {
                    numlistas++;
                }
            }

            // A raw generic array, so each slot gets its own new ArrayList right after.
            ListaValores= new List[numlistas];
            for (int f=0; f<ListaValores.length; f++)
            {
                ListaValores[f]=new ArrayList<>();
            }
        }
    }

    /**
     * Reads datosJuego.referencia, so start must have run first. A manager is first built from the
     * full CSV list, and a second one from only the entries it returns for this game.
     */
    public void setDatosJugador(List<String> JugEquiposcsv)
    {
        DatosJugadorManager auxiliar = new DatosJugadorManager(JugEquiposcsv);
        datosJugador = new DatosJugadorManager(auxiliar.getlistJuego(datosJuego.referencia));
    }

    /**
     * Returns the editor to its defaults. The time code goes back to 0, so the next start with any
     * other code rebuilds the sections. ListaValores, jugador, datosJugador and parametros are not
     * cleared here.
     */
    public void reset()
    {
        codigotemporal = 0;
        Editar = false;
        selector_tiempo = 0;
        tiempo = 0;
        clasificada = true;
        competitivo = true;
        Njugadores = 0;
        NInvitados = 0;
        tituloJuego = "";
        referenciaRegistro = 0;
        versionjuego = 0;
        SeccionesTxT = new ArrayList<>();
        SeccionesCheck = new ArrayList<>();
        SeccionesMode = new ArrayList<>();
        SeccionesExtra = new ArrayList<>();
        SeccionesRequisito = new ArrayList<>();
        SeccionesPestaña = new ArrayList<>();
        datosJuego = new DatosJuego();
        resumenIndex = 0;
    }

    /**
     * resumenIndex and codigotemporal are kept, so the visible-tab count goes on from its old
     * value.
     */
    public void resetValues()
    {
        SeccionesTxT = new ArrayList<>();
        SeccionesCheck = new ArrayList<>();
        SeccionesMode = new ArrayList<>();
        SeccionesExtra = new ArrayList<>();
        SeccionesRequisito = new ArrayList<>();
        SeccionesPestaña = new ArrayList<>();
    }

    /**
     * Adds a visible tab that starts unchecked. The shown text is the title joined to the
     * requirement. An empty requirement falls back to the title with a leading space: titulo
     * "Puntos" with requisito "" stores text "Puntos" and requirement " Puntos".
     */
    public void añadirPestaña(String titulo, String requisito, int mode, int extra)
    {
        SeccionesTxT.add(titulo+requisito);
        SeccionesCheck.add(false);
        SeccionesMode.add(mode);
        SeccionesExtra.add(extra);
        if(requisito.isEmpty())
        {
            SeccionesRequisito.add(" "+titulo);
        }
        else
        {
            SeccionesRequisito.add(requisito);
        }

        resumenIndex++;
    }

    /**
     * Adds a hidden data block that starts as checked, so it never keeps isCheckCompleto false by
     * itself. It does not count as a visible tab.
     */
    public void añadirSoloDatos(int mode, int extra)
    {
        SeccionesTxT.add("BloqueOculto");
        SeccionesCheck.add(true);
        SeccionesMode.add(mode);
        SeccionesExtra.add(extra);
        SeccionesRequisito.add("");
    }

    public int goResumen()
    {
        return resumenIndex;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change the editor's state.
     */
    public List<Integer> getListaValores(int index)
    {
        return ListaValores[index];
    }

    /**
     * What happens depends on the Extra code of the section at this index, so SeccionesExtra must
     * already hold an entry for it. Lists are compared by content, so sending the same values
     * again keeps the stored list.
     */
    public void setListaValores(List<Integer> lista, int index)
    {
        switch(SeccionesExtra.get(index))
        {
            case NPUNTUACION:
            {
                if(!ListaValores[index].equals(lista))
                {
                    ListaValores[index] = lista;
                }
            }
                break;

            case NRESULTADOS:
            {
                // Results are normalised to positions before they are compared and stored.
                List<Integer> ListaPosiciones = CorrectorPosiciones(lista);
                if(!ListaValores[index].equals(ListaPosiciones))
                {
                    ListaValores[index] = ListaPosiciones;
                }
            }
                break;

            case NEQUIPOS:
            case xMAL:
            {
                if(!ListaValores[index].equals(lista))
                {
                    ListaValores[index] = lista;
                }
            }
                break;

            case NJUGADORES:
                if(!ListaValores[index].equals(lista))
                {
                    ListaValores[index] = lista;
                    // En caso de cambiarse los jugadores, eliminar lo almacenado en equipos, resultados y puntos
                    int indexequipo = getSeccionesExtra().indexOf(NEQUIPOS);
                    int indexresultado = getSeccionesExtra().indexOf(NRESULTADOS);
                    int indexpuntos = getSeccionesExtra().indexOf(NPUNTUACION);
                    if(indexequipo != -1)
                    {
                        ListaValores[indexequipo] = new ArrayList<Integer>();
                    }
                    if(indexresultado != -1)
                    {
                        ListaValores[indexresultado] = new ArrayList<Integer>();
                    }
                    if(indexpuntos != -1)
                    {
                        ListaValores[indexpuntos] = new ArrayList<Integer>();
                    }
                }
                break;

            case DERROTA:
            case JEFEVIVO:
            {
                // Se repite el primer valor hasta igualar el numero de jugadores
                int indexjugadores = getSeccionesExtra().indexOf(NJUGADORES);
                for(int f=Math.max(1, lista.size());f<ListaValores[indexjugadores].size();f++)
                {
                    lista.add(lista.get(0));
                }
                ListaValores[index] = lista;
            }
                break;

            default:
            {
                // Any other code replaces the stored list without comparing.
                ListaValores[index] = lista;
            }
        }
    }

    /**
     * Needs both a results section and a teams section. Each player with result 1 goes to team 1
     * and every other player to team 2, so results [1,2,1,3] give teams [1,2,1,2].
     */
    public void AutoEquipos()
    {
        int indexresultados = getSeccionesExtra().indexOf(NRESULTADOS);
        int indexequipos = getSeccionesExtra().indexOf(NEQUIPOS);

        List<Integer> ListaEquipos = new ArrayList<>();

        for(int n=0;n<ListaValores[indexresultados].size();n++)
        {
            if(ListaValores[indexresultados].get(n).equals(1))
            {
                ListaEquipos.add(1);
            }
            else
            {
                ListaEquipos.add(2);
            }
        }

        ListaValores[indexequipos] = ListaEquipos;

    }

    /**
     * Positions come from scores only when sistemaPuntos is 1; otherwise the results list ends up
     * empty. Each player starts at the player count and loses one for every other player whose
     * score it matches or beats. Scores [10,7,10] give [1,3,1], and CorrectorPosiciones then keeps
     * [1,3,1] with sistemaCompetitivo 1 and gives [1,2,1] otherwise.
     */
    public void AutoResultado()
    {
        int indexresultados = getSeccionesExtra().indexOf(NRESULTADOS);
        int indexpuntos = getSeccionesExtra().indexOf(NPUNTUACION);

        List<Integer> Posiciones = new ArrayList<>();
        int Posmax;

        if(datosJuego.sistemaPuntos==1)
        {
            for(int n=0;n<ListaValores[indexpuntos].size();n++)
            {
                Posmax=ListaValores[indexpuntos].size();
                for(int m=0;m<ListaValores[indexpuntos].size();m++)
                {
                    if(n!=m)
                    {
                        if(ListaValores[indexpuntos].get(n) >= ListaValores[indexpuntos].get(m))
                        {
                            Posmax -= 1;
                        }
                    }
                }
                Posiciones.add(Posmax);
            }
        }

        ListaValores[indexresultados] = CorrectorPosiciones(Posiciones);
    }

    /**
     * The parameter hides the jugador field. The method returns false at the first stored player
     * id for which indice gives -1, and true when there is no players section at all.
     */
    public boolean CheckJugadores_Activos(Jugador jugador)
    {
        boolean check = true;
        int indexJugadores = getSeccionesExtra().indexOf(NJUGADORES);
        if(indexJugadores!=-1)
        {
            List<Integer> general = getListaValores(indexJugadores);
            for(int i: general)
            {
                int indice = jugador.indice(i);
                boolean activo;
                if(indice == -1)
                    activo = false;
                else
                    activo = true;

                if(activo == false)
                {
                    check = false;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Each team must map to a single result, and the first player seen in a team sets that team's
     * result. Teams [1,2,1] with results [1,2,2] fail, because team 1 has both 1 and 2. The
     * results list is read at the same positions as the team list, so lists of different sizes
     * fail without being compared.
     */
    public void CheckEquipos(int index)
    {
        boolean AllOK = true;
        int indexResultados = getSeccionesExtra().indexOf(NRESULTADOS);
        if(ListaValores[index].size() != ListaValores[indexResultados].size())
        {
            SeccionesCheck.set(index, false);
            AllOK = false;
        }

        // Sin un resultado por jugador no hay nada que cotejar
        int limiteValores = AllOK ? ListaValores[index].size() : 0;
        List<Integer> valores = new ArrayList<>();
        List<Integer> valoresComparar = new ArrayList<>();

        /// Con esto, extraigo la combinacion de valores y resultados encadenados de la primera lista
        /// Nos servira para comprobar la correspondencia en la otra lista
        for(int a=0;a<limiteValores;a++)
        {
            if(!valores.contains(ListaValores[index].get(a)))
            {
                valores.add(ListaValores[index].get(a));
                valoresComparar.add(ListaValores[indexResultados].get(a));
            }
        }
        /// Aqui se coteja con cada valor la lista de valores y resultados extraida anteriormente
        for(int a=0;a<limiteValores;a++)
        {
            // Always found, since the loop above recorded every team that appears in the list.
            int indiceEquipo=valores.indexOf(ListaValores[index].get(a));
            if(!ListaValores[indexResultados].get(a).equals(valoresComparar.get(indiceEquipo)))
            {
                SeccionesCheck.set(index, false);
                AllOK = false;
            }
        }

        if(AllOK)
        {
            SeccionesCheck.set(index, true);
        }
    }

    /**
     * Guests count toward the total as well. With min 2 and max 4, two chosen players plus one
     * guest make 3, so the section passes.
     */
    public void CheckJugadores(int index)
    {
        // Chequeo para ver si efectivamente apuntaron a todos los jugadores para entrar en el resumen
        if(ListaValores[index].size()+NInvitados >= datosJuego.min && ListaValores[index].size()+NInvitados <= datosJuego.max)
        {
            SeccionesCheck.set(index, true);
        }
        else
        {
            SeccionesCheck.set(index, false);
        }
    }

    /**
     * Needs a players section; the section passes only when its list has exactly one entry per
     * stored player.
     */
    public void CheckResultadosJugadores(int index)
    {
        // Chequeo para ver si hay un resultado por cada jugador
        int indexJugadores = getSeccionesExtra().indexOf(NJUGADORES);
        if(ListaValores[index].size()==ListaValores[indexJugadores].size())
        {
            SeccionesCheck.set(index, true);
        }
        else
        {
            SeccionesCheck.set(index, false);
        }
    }

    /**
     * Only the first value is read; an empty list and a first value of -1 both leave the section
     * unchecked.
     */
    public void CheckCoop(int index)
    {
        boolean hayValor = true;
        boolean valorValido = true;
        // Chequeo para ver si hay un valor marcado y no es -1
        if(ListaValores[index].size()==0)
        {
            hayValor=false;
        }
        else if(ListaValores[index].get(0)==-1)
        {
            valorValido=false;
        }
        SeccionesCheck.set(index, hayValor && valorValido);
    }

    /**
     * ESIMPL_SG allows at most one value and ESIMPL_MLT needs at least one. Any other Mode keeps a
     * minimum of 0 and no maximum, since a maximum of 0 means no cap, so it always passes.
     */
    public void CheckElementoSimple(int index)
    {
        // Chequeo para ver si marcaron como minimo 1 en seleccion multiple y como maximo 1 en seleccion simple
        boolean check1;
        boolean check2;
        int maximo = 0;
        int minimo = 0;

        if(SeccionesMode.get(index)==ESIMPL_SG)
        {
            maximo = 1;
        }
        if(SeccionesMode.get(index)==ESIMPL_MLT)
        {
            minimo = 1;
        }

        if(ListaValores[index].size()<minimo)
        {
            check1 = false;
        }
        else
        {
            check1 = true;
        }
        if(ListaValores[index].size()>maximo && maximo != 0)
        {
            check2 = false;
        }
        else
        {
            check2 = true;
        }

        SeccionesCheck.set(index, check1 && check2);
    }

    /**
     * Primary values are the distinct entries and secondary values are the repeats. Values [4,7,4]
     * give primaries [4,7] and secondaries [4], which passes under ARESULT with its cap of one
     * secondary; [4,4,4] has two secondaries and fails.
     */
    public void CheckElementoDoble(int index)
    {
        boolean check1 = false;
        boolean check2 = false;
        boolean check3;

        int MinimoPrimario = 1;
        int MaximoSecundario = 0;
        int MinimoSecundario = 0;

        List<Integer> ModoPrimario = ExtractorPrimarios(index);
        List<Integer> ModoSecundario = ExtractorSecundarios(index);

        switch(SeccionesMode.get(index))
        {
            case AEQUIPOS:
            case FINTURNOS:
            case FINDIAS:
            case 16:
            {
                MinimoPrimario = 0;
                MaximoSecundario = 0;
                MinimoSecundario = 0;
            }
            break;

            case ARESULT:
            case AVICTORIA:
            case 17:
            {
                MinimoPrimario = 1;
                MaximoSecundario = 1;
                MinimoSecundario = 0;
            }
            break;

            case APOSTEAMS:
            case ATIEMPO:
            case 18:
            {
                MinimoPrimario = 1;
                MaximoSecundario = 0;
                MinimoSecundario = 1;
            }
            break;

            default:
            {
                MinimoPrimario = 1;
                MaximoSecundario = 0;
                MinimoSecundario = 0;
            }
            break;
        }

        // MODO NO-COMPETITIVO
        if(!competitivo)
        {
            MinimoSecundario = 0;
        }


        // Si la lista de valores primarios alcanza el minimo definido salta como OK
        if(ModoPrimario.size()<MinimoPrimario)
        {
            check1 = false;
        }
        else
        {
            check1 = true;
        }
        // Los secundarios no pueden exceder el maximo (si hay uno definido) ni quedar por debajo del minimo
        if(ModoSecundario.size()>MaximoSecundario && MaximoSecundario != 0)
        {
            check2 = false;
        }
        else if(ModoSecundario.size()<MinimoSecundario)
        {
            check2 = false;
        }
        else
        {
            check2 = true;
        }

        check3 = check1 && check2;
        SeccionesCheck.set(index, check3);
    }

    // Comprueba que todas las secciones esten marcadas como correctas
    public boolean isCheckCompleto()
    {
        boolean completo = true;
        for(int m=0;m<getSeccionesCheck().size();m++)
        {
            if(!getSeccionesCheck().get(m))
            {
                completo = false;
            }
        }
        return completo;
    }

    /**
     * With sistemaCompetitivo 1 the method turns raw places into tied positions: each round finds
     * the entries equal to the round number, and ties push the next position back. Input [1,1,2,3]
     * gives [1,1,3,4]. The loop ends only when every entry has been matched, so each value must be
     * a whole number from 1 upward with no gap larger than the ties allow.
     */
    private List<Integer> CorrectorPosiciones(List<Integer> list)
    {
        List<Integer> posiciones =  new ArrayList<>();
        if(datosJuego.sistemaCompetitivo==1)
        {
            int ganadores = 1; // Posicion que se asigna, partiendo desde el 1er puesto
            int ronda = 1; // Valor que se busca en cada ciclo
            int Nveces = list.size(); // Elementos que quedan por asignar

            // Se rellena la lista de posiciones de temporal de 0 que será manipulado
            for(int j=0;j<list.size();j++)
            {
                posiciones.add(0);
            }

            while(Nveces>0)
            {
                int reps = 0;

                for(int l=0;l<list.size();l++)
                {
                    if(list.get(l).equals(ronda))
                    {
                        posiciones.set(l, ganadores);
                        reps++;
                    }
                }

                // En caso de empates, los siguientes puestos se desplazan
                Nveces = Nveces - reps;
                ganadores = ganadores + reps;
                ronda++;
            }
        }
        else
        {
            // Al ser una lista 1:0 (o de puestos) se hace un simple corrector: solo el 1 gana
            for(int j=0;j<list.size();j++)
            {
                if(list.get(j)!=1)
                {
                    posiciones.add(2);
                }
                else
                {
                    posiciones.add(1);
                }
            }
        }
        return posiciones;
    }

    /**
     * Distinct values in the order they first appear: [2,5,2] gives [2,5].
     */
    public List<Integer> ExtractorPrimarios(int index)
    {
        List<Integer> buffer = new ArrayList<>();

        for(int l=0;l<ListaValores[index].size();l++)
        {
            int valorinspeccion = ListaValores[index].get(l);

            if(!buffer.contains(valorinspeccion))
            {
                buffer.add(valorinspeccion);
            }
        }

        return buffer;
    }

    /**
     * Every occurrence after the first: [2,2,2,5] gives [2,2].
     */
    public List<Integer> ExtractorSecundarios(int index)
    {
        List<Integer> primarios = new ArrayList<>();
        List<Integer> secundarios = new ArrayList<>();

        for(int l=0;l<ListaValores[index].size();l++)
        {
            int valorinspeccion = ListaValores[index].get(l);

            if(!primarios.contains(valorinspeccion))
            {
                primarios.add(valorinspeccion);
            }
            else
            {
                secundarios.add(valorinspeccion);
            }
        }

        return secundarios;
    }

    public boolean isCompetitivo()
    {
        return competitivo;
    }

    public int getSelector_tiempo()
    {
        return selector_tiempo;
    }

    public void setSelector_tiempo(int valor)
    {
        selector_tiempo = valor;
    }

    /**
     * These getters hand back the live lists, not copies.
     */
    public List<String> getSeccionesTxT()
    {
        return SeccionesTxT;
    }

    public List<Boolean> getSeccionesCheck()
    {
        return SeccionesCheck;
    }

    /**
     * Sets a flag directly, without running any Check method.
     */
    public void setSeccionesCheck(int index, boolean check)
    {
        SeccionesCheck.set(index, check);
    }

    /**
     * Fills the existing list again, so any reference taken earlier from getSeccionesPestaña sees
     * the new content.
     */
    public void setSeccionesPestaña(List<String> lista)
    {
        SeccionesPestaña.clear();
        SeccionesPestaña.addAll(lista);
    }

    public List<String> getSeccionesPestaña() {return SeccionesPestaña;}

    public List<String> getSeccionesRequisito()
    {
        return SeccionesRequisito;
    }

    public List<Integer> getSeccionesMode()
    {
        return SeccionesMode;
    }

    public List<Integer> getSeccionesExtra()
    {
        return SeccionesExtra;
    }

    public int getJugadores()
    {
        return Njugadores;
    }

    public void setJugadores(int integer)
    {
        Njugadores = integer;
    }

    public int getInvitados()
    {
        return NInvitados;
    }

    public void setInvitados(int integer)
    {
        NInvitados = integer;
    }

    public String getTituloJuego()
    {
        return tituloJuego;
    }

    public int getReferenciaRegistro()
    {
        return referenciaRegistro;
    }

    public int getVersionjuego()
    {
        return versionjuego;
    }

    public int getTiempo()
    {
        return tiempo;
    }

    public void setTiempo(int time)
    {
        tiempo = time;
    }

    public boolean isClasificada()
    {
        return clasificada;
    }

    public boolean isEditar()
    {
        return Editar;
    }

    public boolean isCodigoTemporal(long code)
    {
        return codigotemporal == code;
    }

    /**
     * Setting the code decides whether the next start with that code keeps the current sections or
     * rebuilds them.
     */
    public void setCodigoTemporal(long code)
    {
        codigotemporal = code;
    }


}
