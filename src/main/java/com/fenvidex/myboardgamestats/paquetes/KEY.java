package com.fenvidex.myboardgamestats.paquetes;

/**
 * Constant holder, abstract so it is not instantiated directly. Per the section headings, the
 * strings name database collections, preference keys and activity parameters, so changing a value
 * stops lookups of anything stored under the old one.
 */
public abstract class KEY {

    public final static String APP = "MyBoardGameStats";
    public final static String ACTIVITY = "Actividad";

    // Acceso base de datos --------------------------------------------------------------
    public final static String LOCALDATA = "boardgamestats";
    public final static String INCIDENCIAS = "Incidencias";
    public final static String Importados = "Importados";
    public final static String COL_FEEDBACK = "Feedback";
    public final static String COL_USUARIOS = "Usuarios";
    /**
     * Same value as COL_USUARIOS, so both constants address one collection.
     */
    public final static String USER = "Usuarios";
    public final static String COL_GRUPOS = "Grupos";
    public final static String JUEGOS = "Juegos";
    public final static String JUGADORES = "Jugadores";
    public final static String REGISTRO = "Registro";
    public final static String REGISTROH = "RegistroH";
    public final static String LOG = "Log";
    public final static String HISTORICO = "Historico";
    public final static String COL_SYSTEM = "System";
    public final static String Version ="Version";

    /**
     * Incidence codes run from 0 to 7: 0 means no incidence, the three duplicate kinds are 1 to 3,
     * and 4 to 7 are reserved.
     */
    public final static int INCIDENCIA_NULA = 0;
    public final static int INCIDENCIA_DUPLICADO_T = 1; // título duplicado
    public final static int INCIDENCIA_DUPLICADO_C = 2; // código duplicado
    public final static int INCIDENCIA_DUPLICADO_D = 3; // datos similares a otro juego
    public final static int INCIDENCIA_RESERVADO_DUPLICADO = 4;
    public final static int INCIDENCIA_RESERVADO = 5;
    public final static int INCIDENCIA_RESERVADO_ACTUALIZAR = 6;
    public final static int INCIDENCIA_RESERVADO_EXTENSIONES = 7;

    // Referencias ------------------------------------------------------------------
    public final static String UID = "UserId";
    public final static String GRID = "GroupId";
    public final static String UNAME = "UserName";
    public final static String BANLIST = "BanList";
    public final static String BASEREF = "BaseRef";
    public final static String GRREF = "GroupRef";

    public final static String UMAIL = "UserMail";
    public final static String CFGG = "CfgGrupo";
    public final static String CFGB = "CfgBloque";
    public final static String CFGR = "CfgRanking";

    // Tipos de usuario en un grupo ------------------------------------------------
    public final static int Usuario_Observador = 0;
    /**
     * No constant is defined for 1; the values shown are 0, 2 and 3.
     */
    public final static int Usuario_Administrador = 2;
    public final static int Usuario_Propietario = 3;

    // Tokens de validación de usuario ----------------------------------------------
    public final static String Error_Editor = "E"; // Editor de juegos
    /**
     * Single-letter tokens that must stay distinct from each other to tell which area raised the
     * error.
     */
    public final static String Error_Grupo = "G"; // Mi Grupo (Administrador de grupos)
    public final static String Error_Login = "L"; // Login/MiPerfil (Definición de usuarios)
    public final static String Error_Comun = "C"; // Errores internos comunes

    // ESTADOS DE ACTIVIDADES -------------------------------------------------------
    // Estados para Jugadores
    public final static String EstadoJugadorCrear = "EstadoJugadorCrear";
    public final static String EstadoJugadorEditar = "EstadoJugadorEditar";
    public final static String EstadoJugadorBorrar = "EstadoJugadorBorrar";

    // Estados para Juegos
    public final static String EstadoJuegoCrear = "EstadoJuegoCrear";
    public final static String EstadoJuegoEditar = "EstadoJuegoEditar";
    public final static String EstadoJuegoBorrar = "EstadoJuegoBorrar";
    public final static String EstadoJuegoImportar = "EstadoJuegoImportar";

    // Estados para Registros
    public final static String EstadoRegistroPreparar = "EstadoRegistroPreparar";
    public final static String EstadoRegistroCrear = "EstadoRegistroCrear";
    public final static String EstadoRegistroEditar = "EstadoRegistroEditar";
    public final static String EstadoRegistroConsolidar = "EstadoRegistroConsolidar";

    // Parámetros preferences ----------------------------------------------------------
    public final static String CONFIG_APP_MODE = "ConfigAppMode";

    public final static String CONFIG_SEL_JUGADORES = "ConfigSelJugadores";
    public final static String CONFIG_STAT_JUGADORES = "ConfigStatJugadores";

    public final static String CONFIG_SEL_JUEGOS = "ConfigSelJuegos";
    public final static String CONFIG_STAT_JUEGOS = "ConfigStatJuegos";
    public final static String CONFIG_RANK_JUEGOS = "ConfigRankJuegos";
    public final static String CONFIG_REG_JUEGOS = "ConfigRegJuegos";


    public final static String CONFIG_BUSCADOR_JUEGOS = "ConfigBuscadorJuegos";
    public final static String CONFIG_DADOS_ORDEN = "ConfigOrden";
    public final static String CONFIG_DADOS_ALEATORIO = "ConfigAleatior";
    public final static String CONFIG_DADOS_DADOS = "ConfigDados";

    public final static String CONFIG_PARAMETROS_COMPETITIVO = "ConfigParametrosCompetitivo";
    public final static String CONFIG_PARAMETROS_COOPERATIVO = "ConfigParametrosCooperativo";

    // Parámetros Grupo Lista ----------------------------------------------------------
    public final static String DATOSP = "DatosPersonal";
    public final static String DATOSE = "DatosEstadisticas";

    public final static String DATOSCOMP = "DatosCompetitivo";
    public final static String DATOSCOOP = "DatosCooperativo";

    public final static String DATOSO = "DatosOponentes";
    public final static String DATOSG = "DatosGrupo";


    public final static String REG_PARTIDA_PARCIAL ="PartidaParcial";


    // Referencias de Juegos ------------------------------------------------------------------------------------------------
    // Juego "simple" o 0 = Juego clasificado sin equipos, puede ser competitivo o Coop con puntuación individual.
    public final static int JUEGO_Simple = 0 ;
    // Juego "clasificado" o 1 = Juego clasificado con equipos, siempre es competitivo, posibilidad de puntuación.
    public final static int JUEGO_Clasificado = 1;
    // Equipos simples o 2 = Juego con equipos sin clasificar, puede ser competitivo o Coop, puntuación opcional.
    public final static int JUEGO_Equipos_simple = 2;
    // Juego Competitivo sin equipos o 3 = Juego competitivo sin equipos, por lo que solo debe tener resultado o puntuación comparable entre participantes.
    public final static int JUEGO_SemiCoop = 3;
    // Juego Cooperativo o 4 = juego que no enfrenta a jugadores entre si sino contra el propio juego. Solo tiene resultado y/o puntuación general.
    public final static int JUEGO_Coop = 4;
    // Juego en Solitario o 5. Como el cooperativo, solo debe registrar resultado y/o puntos
    public final static int JUEGO_Solo = 5;
    /**
     * -1 sits outside the 0 to 5 range used by the game types above.
     */
    public final static int JUEGO_Desactivado = -1;

    // modo de configuración de puntos de cada juego:
    // 0 = no evaluable
    // 1 = puntuación por acumulación
    public final static int Puntuacion_Desactivada = 0;
    /**
     * Scoring mode per game: 0 disabled, 1 points by accumulation.
     */
    public final static int Puntuacion_Activa = 1;

    // modo de configuración de dificultad de cada juego:
    // 0 = no incorporada
    // 1 = mismo factor por todos los participantes
    // 2 = factor propio por cada participante o equipo
    public final static int Dificultad_Desactivada = 0;
    public final static int Dificultad_Unica = 1;
    public final static int Dificultad_Combinada = 2;

    // Valores extra de registros ---------------------------------------------------
    public final static int REG_EXTRA_Jugadores = -1;
    /**
     * Extra register values are all negative, in two runs: -1 to -4 and -10 to -12.
     */
    public final static int REG_EXTRA_Puntuacion = -2;
    public final static int REG_EXTRA_Resultado = -3;
    public final static int REG_EXTRA_Equipo = -4;

    public final static int REG_EXTRA_Dificultad = -10;
    public final static int REG_EXTRA_Resultado_Coop = -11;
    public final static int REG_EXTRA_Puntuacion_Coop = -12;

    /**
     * These reuse -2 and -3, the values of REG_EXTRA_Puntuacion and REG_EXTRA_Resultado, and
     * REG_MODO_Simple_Requisitos reuses -1 from REG_EXTRA_Jugadores. A single field therefore
     * cannot tell the two families apart.
     */
    public final static int REG_MODO_Spinner = -2;
    public final static int REG_MODO_Valores = -3;

    // Modo de registro tipo Simple
    public final static int REG_MODO_Simple_Requisitos = -1;

    // Configuración de tipo simple sin obligación (0-2)
    public final static int REG_MODO_Simple_Libre = 0;
    /**
     * Modes come in triples: base +0 is Libre, +1 Unico and +2 Obligatorio, with bases 0, 3, 6, 13
     * and 16. For example, 14 is Limitado (13) + 1, Unico. Values 9 to 12 are not used here, and
     * 30 stands on its own.
     */
    public final static int REG_MODO_Simple_Unico = 1;
    public final static int REG_MODO_Simple_Obligatorio = 2;

    // Configuración de tipo dual (3-5)
    public final static int REG_MODO_Dual_Libre = 3;
    public final static int REG_MODO_Dual_Unico = 4;
    public final static int REG_MODO_Dual_Obligatorio = 5;

    // Configuración de tipo activo (6-8)
    public final static int REG_MODO_Activo_Libre = 6;
    public final static int REG_MODO_Activo_Unico = 7;
    public final static int REG_MODO_Activo_Obligatorio = 8;

    // Configuración de tipo con número de jugadores limitado (13-15)
    public final static int REG_MODO_Limitado_Libre = 13;
    public final static int REG_MODO_Limitado_Unico = 14;
    public final static int REG_MODO_Limitado_Obligatorio = 15;

    // Configuración de tipo activo individual bloqueado (16-18)
    public final static int REG_MODO_Bloqueado_Libre = 16;
    public final static int REG_MODO_Bloqueado_Unico = 17;
    public final static int REG_MODO_Bloqueado_Obligatorio = 18;

    // Configuración de tipo único obligatorio
    public final static int REG_MODO_Unico_Obligatorio = 30;


    // constantes para AyudaActivity ------------------------------------------------
    public final static String Param1 ="Parametro1";

    /**
     * Help screen ids, with the tens digit grouping screens: 30 to 36 for games, 40 to 44 for
     * players, 70 to 78 for matches. Each value must stay unique.
     */
    public final static int AYUDA_SINDATOS = 0;

    public  final static int AYUDA_REGISTROEVENTOS = 10;
    public final static int AYUDA_RANKINGGENERAL =20;

    public final static int AYUDA_JUEGOS_SELECCION = 30;
    public final static int AYUDA_JUEGOS_RANKING = 31;
    public final static int AYUDA_JUEGOS_ESTADISTICAS = 32;
    public final static int AYUDA_JUEGOS_PUNTUACION = 33;
    public final static int AYUDA_JUEGOS_PARTIDAS = 34;
    public final static int AYUDA_JUEGOS_AUTOMA = 35;
    public final static int AYUDA_JUEGOS_RESUMEN = 36;

    public final static int AYUDA_JUGADOR_SELECCION = 40;
    public final static int AYUDA_JUGADOR_ESTADISTICAS = 41;
    public final static int AYUDA_JUGADOR_OPONENTES = 42;
    public final static int AYUDA_JUGADOR_GRAFICOS = 43;
    public final static int AYUDA_JUGADOR_HISTORICO = 44;

    public final static int AYUDA_BUSCADORJUEGOS = 80;
    public final static int AYUDA_SIMULADOR = 90;
    public final static int AYUDA_CONFIG_RESUMEN = 100;
    public final static int AYUDA_CONFIG_GRUPO = 101;
    public final static int AYUDA_CONFIG_JUGADORES = 102;
    public final static int AYUDA_CONFIG_JUEGOS = 103;


    /**
     * Declared out of numeric order: ALEATORIO is 112 and DADOS is 111.
     */
    public final static int AYUDA_DADOS_ORDEN = 110;
    public final static int AYUDA_DADOS_ALEATORIO = 112;
    public final static int AYUDA_DADOS_DADOS = 111;


    public final static int AYUDA_PARTIDA_LISTA = 70;
    public final static int AYUDA_PARTIDA_JUGADORES = 71;
    public final static int AYUDA_PARTIDA_RESULTADO = 72;
    public final static int AYUDA_PARTIDA_EQUIPO = 73;
    public final static int AYUDA_PARTIDA_PUNTUACION = 74;
    public final static int AYUDA_PARTIDA_SIMPLE = 75;
    public final static int AYUDA_PARTIDA_DUAL = 76;
    public final static int AYUDA_PARTIDA_RESUMEN = 77;
    public final static int AYUDA_PARTIDA_DIFICULTAD = 78;

    public final static int AYUDA_REGISTRO_LISTA = 50;
    public final static int AYUDA_REGISTRO_VISOR = 51;
    public final static int AYUDA_REGISTRO_PERSONAL = 52;

    public final static int AYUDA_EDITORJUEGOS_PRINCIPAL = 60;
    public final static int AYUDA_EDITORJUEGOS_EXTRA = 61;
    public final static int AYUDA_EDITORJUEGOS_BGG = 62;
    public final static int AYUDA_EDITORJUEGOS_IMPORTAR = 63;

    // Constantes paso de parámetros entre activities ------------------------------
    public final static String ParamModo = "Modo";
    /**
     * Extra-key names for passing values between activities; sender and receiver must use the same
     * constant.
     */
    public final static String ParamReferencia = "Referencia";
    public final static String ParamReferenciaExtra = "ReferenciaE";
    public final static String ParamIndice = "Indice";
    public final static String ParamIndiceExtra = "IndiceE";
    public final static String ParamNuevo = "Nuevo";
    public final static String ParamEdicion = "Editar";
    public final static String ParamClasificada = "Clasificada";
    public final static String ParamComp = "Competitiva";
    public final static String ParamTiempo = "Tiempo";

 }
