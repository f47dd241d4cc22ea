/*
 * Covers the group data classes in two ways. The first test writes each class with getString or
 * getList and parses the result back; the others run a short sequence of edits and check the state
 * after each step. Records are found by reference, incidences by record reference and members by
 * id, and each of these lookups answers -1 when nothing matches. The UID constant is the member id
 * that records and incidences are written with.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The rules the group data classes carry: their stored formats read back what they wrote, and the
 * record, incidence, member and summary rules the screens and ProcesarPartidas rest on.
 */
public class ModelosGrupoTest {

    private static final String UID = "u1234567890123456789012345ab";

    @Test
    public void losFormatosSeLeenComoSeEscribieron() {
        // Registro nests a Partida string ("~" and "¬") and a display name
        Registro registro = new Registro(7, 3, UID, 1700000000L, true, false, 5, "30~1~0~2~~~4¬1¬12~9¬2¬8");
        Registro leido = new Registro(registro.getString());
        assertEquals(registro.getString(), leido.getString());
        // The nested string, which uses the same "~" and "¬" separators, comes back unchanged
        // inside the record.
        assertEquals("30~1~0~2~~~4¬1¬12~9¬2¬8", leido.datosPartida);
        assertTrue(leido.clasificada);
        assertFalse(leido.competitiva);
        // A null string leaves the record with reference -1.
        assertEquals(-1, new Registro(null).referenciaRegistro);

        List<String> registros = Arrays.asList(registro.getString(), new Registro(8, 3, UID, 1700000100L, false, true, 2, "0~0~0~~~~4¬0~9¬0").getString());
        assertEquals(registros, new RegistroManager(registros).getList());
        // A null list gives an empty manager.
        assertEquals(0, new RegistroManager(null).size());

        Incidencias incidencias = new Incidencias(null);
        boolean[] claves = new boolean[10];
        claves[1] = true;
        claves[7] = true;
        incidencias.nuevo_Incidencia(7, UID, 1700000200L, claves);
        incidencias.nuevo_Borrar(8, UID, 1700000300L);
        Incidencias incidenciasLeidas = new Incidencias(incidencias.getList());
        assertEquals(incidencias.getList(), incidenciasLeidas.getList());
        // The ten flags come back with only positions 1 and 7 set.
        assertArrayEquals(claves, incidenciasLeidas.getClaves(0));
        // The deletion entry reports state -1.
        assertEquals(-1, incidenciasLeidas.getEstado(1));

        Usuarios usuarios = new Usuarios();
        usuarios.nuevo(UID, "Ana");
        usuarios.setNivel(0, 3);
        usuarios.nuevo("v1234567890123456789012345ab", "Luis");
        assertEquals(usuarios.getlist(), new Usuarios(usuarios.getlist()).getlist());

        CfgGrupo cfgGrupo = new CfgGrupo();
        cfgGrupo.nuevo();
        cfgGrupo.setVersionCfgGrupo(1);
        cfgGrupo.setVersionUsuarios(2);
        cfgGrupo.setVersionDificultad(3);
        cfgGrupo.setBuildCode(4);
        cfgGrupo.setNombreGrupo("Los sábados");
        cfgGrupo.setTipoGrupo(1);
        cfgGrupo.setReferencia("AbCdEfGhIjKlMnOpQrSt");
        CfgGrupo cfgLeido = new CfgGrupo(cfgGrupo.getString());
        assertEquals(cfgGrupo.getString(), cfgLeido.getString());
        assertTrue(cfgLeido.isAbierto());

        CfgRanking cfgRanking = new CfgRanking();
        cfgRanking.nuevo(1700000000L, 0, 10, 5);
        assertEquals(cfgRanking.getString(), new CfgRanking(cfgRanking.getString()).getString());

        BaseReferencias base = new BaseReferencias();
        assertEquals(0, base.getIndiceRegistro());
        // Both counters start at 0 and each nuevo call returns the increased value, so the first
        // record and the first game both get 1.
        assertEquals(1, base.nuevoIndiceRegistro());
        assertEquals(1, base.nuevoIndiceJuego());
        assertEquals(base.getString(), new BaseReferencias(base.getString()).getString());

        DatosGrupo datosGrupo = new DatosGrupo();
        datosGrupo.nuevo("AbCdEfGhIjKlMnOpQrSt", "Los sábados", 1, 1700000000L);
        datosGrupo.setJugadores(4);
        datosGrupo.setReferenciaJugador(2);
        assertEquals(datosGrupo.getString(), new DatosGrupo(datosGrupo.getString()).getString());

        List<String> jugadores = Arrays.asList("1·Zoe·1", "2·ana·1", "3·Bruno·0");
        Jugador jugador = new Jugador(jugadores);
        // The list is sorted by name ignoring case: "ana" lands before "Bruno", where plain String
        // order would put it after "Zoe".
        assertEquals(Arrays.asList("2·ana·1", "3·Bruno·0", "1·Zoe·1"), jugador.getList());
        assertEquals(jugador.getList(), new Jugador(jugador.getList()).getList());
    }

    @Test
    public void registroManagerActualizaPorReferenciaYRevisaSoloSuJuego() {
        RegistroManager registros = new RegistroManager(null);
        registros.setDatos(new Registro(1, 3, UID, 100, true, true, 2, "30~0~0~-2~-5~-6~4¬1~9¬2").getString());
        registros.setDatos(new Registro(2, 4, UID, 200, true, true, 2, "30~0~0~-2~-5~~4¬1~9¬2").getString());
        // a second write of record 1 replaces it in place
        registros.setDatos(new Registro(1, 3, UID, 100, true, true, 3, "30~0~0~-2~-5~-6~4¬1~9¬2~5¬3").getString());
        assertEquals(2, registros.size());
        // Record 1 stays at index 0 and now shows 3 players.
        assertEquals(1, registros.getDatos(0).referenciaRegistro);
        assertEquals(3, registros.getDatos(0).jugadores);
        // Game 3 still has just the one record after the replacement.
        assertEquals(1, registros.contarJuego(3));

        // The pairs remap references in game-3 records. With "5,7,6,-", -5 becomes -7 and -6 is
        // removed; with "2,8", -2 becomes -8, as the next check shows.
        registros.modificarParametros(3, "5,7,6,-");
        registros.modificarDificultad(3, "2,8");
        assertEquals("30~0~0~-8~-7~~4¬1~9¬2~5¬3", registros.getDatos(0).datosPartida);
        // records of another game keep their references
        assertEquals("30~0~0~-2~-5~~4¬1~9¬2", registros.getDatos(1).datosPartida);

        registros.borrarJuego(3);
        // Deleting game 3 drops record 1, and record 2 moves up to index 0.
        assertEquals(-1, registros.indice(1));
        assertEquals(0, registros.indice(2));
    }

    @Test
    public void incidenciasMarcanBorradoRestablecenYEdicionCorrige() {
        Incidencias incidencias = new Incidencias(null);
        // no incidence: consolidated and OK
        assertTrue(incidencias.isConsolidar(5));
        assertTrue(incidencias.isOK(5));

        incidencias.nuevo_Borrar(5, UID, 1000);
        // A pending deletion blocks consolidation of that record.
        assertFalse(incidencias.isConsolidar(5));
        int posicion = incidencias.indice(5);
        assertEquals(-1, incidencias.getEstado(posicion));

        // a reported key keeps the deletion mark until it is restored
        boolean[] claves = new boolean[10];
        claves[3] = true;
        incidencias.modificar_incidencias(posicion, UID, 2000, claves);
        assertFalse(incidencias.isConsolidar(5));
        // The report takes the new date, while the deletion mark keeps consolidation blocked.
        assertEquals(2000, incidencias.getFecha(posicion));

        incidencias.modificar_restablecer(posicion, "otro", 3000);
        assertTrue(incidencias.isConsolidar(5));
        // Restoring lifts the deletion, but key 3 is still reported, so the record is not OK.
        assertFalse(incidencias.isOK(5));
        // The member who restores replaces the stored user.
        assertEquals("otro", incidencias.getUsuario(posicion));

        // the owner's edit clears the reported keys
        incidencias.modificar_edicion(posicion, UID, 4000);
        // After the edit the state is EDICION and the date is the edit's.
        assertTrue(incidencias.isOK(5));
        assertEquals(Incidencias.EDICION, incidencias.getEstado(posicion));
        assertEquals(4000, incidencias.getFecha(posicion));

        incidencias.borrar(posicion);
        assertEquals(-1, incidencias.indice(5));
    }

    @Test
    public void usuariosJerarquiaDuplicadoYHash() {
        Usuarios usuarios = new Usuarios();
        usuarios.nuevo("a", "Ana");
        usuarios.nuevo("b", "Luis");
        usuarios.nuevo("c", "Eva");
        usuarios.setNivel(1, 2);
        usuarios.setNivel(2, 4);
        // Members are listed from the highest level down, as id·name·level; the member never given
        // a level stays at 0.
        assertEquals(Arrays.asList("c·Eva·4", "b·Luis·2", "a·Ana·0"), usuarios.getlistJerarquizada());
        assertEquals(4, usuarios.nivelMax());
        // Duplicates are checked by name, not by id.
        assertTrue(usuarios.duplicado("Luis"));
        assertFalse(usuarios.duplicado("Pepe"));
        // a member who left has no name
        assertEquals("", usuarios.getNombre("x"));

        Usuarios copia = new Usuarios(usuarios.getlist());
        // A copy parsed from the list hashes the same, and changing one level changes the hash.
        assertEquals(usuarios.hashCode(), copia.hashCode());
        copia.setNivel(0, 1);
        assertNotEquals(usuarios.hashCode(), copia.hashCode());

        // Deletion is by id and shrinks the list from 3 to 2.
        usuarios.borrar("b");
        assertEquals(-1, usuarios.indice("b"));
        assertEquals(2, usuarios.size());
    }

    @Test
    public void datosGrupoActualizarGuardaElVinculoYJugadorFiltraInactivos() {
        DatosGrupo guardado = new DatosGrupo();
        guardado.nuevo("G", "Grupo", 0, 1000);
        guardado.setReferenciaJugador(7);
        // A null summary changes nothing and returns false.
        assertFalse(guardado.actualizar(null));

        DatosGrupo local = new DatosGrupo();
        local.nuevo("G", "Grupo nuevo", 0, 2000);
        local.setJugadores(3);
        // The newer summary (2000 against 1000) is applied: name and player count come from it,
        // while the stored player reference 7 is kept.
        assertTrue(guardado.actualizar(local.getString()));
        assertEquals(7, guardado.getReferenciaJugador());
        assertEquals("Grupo nuevo", guardado.getNombre());
        assertEquals(3, guardado.getJugadores());
        // the same summary again, or an older one, changes nothing
        assertFalse(guardado.actualizar(local.getString()));
        DatosGrupo viejo = new DatosGrupo();
        viejo.nuevo("G", "Grupo", 0, 1500);
        // 1500 is older than the 2000 now stored, so this summary is rejected too.
        assertFalse(guardado.actualizar(viejo.getString()));

        // The true flag keeps only entries whose last field is 1 and sorts them by name.
        Jugador activos = new Jugador(Arrays.asList("1·Zoe·1", "2·Ana·0", "3·Bruno·1"), true);
        assertEquals(Arrays.asList("Bruno", "Zoe"), activos.getNombrelist());
        // Reference 2 was filtered out, so its lookup fails.
        assertEquals(-1, activos.indice(2));
        // No entry has reference 0, which gives an empty name.
        assertEquals("", activos.getNombrexRef(0));
        assertEquals(1, activos.getReferencia(activos.indice(1)));
    }
}
