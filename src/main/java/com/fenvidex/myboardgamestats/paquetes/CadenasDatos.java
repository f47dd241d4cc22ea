package com.fenvidex.myboardgamestats.paquetes;

public abstract class CadenasDatos {

    // Máscara de bloques como "0101": true si la posición i es '1'; fuera de la máscara es false.
    public static boolean LeerBloqueBool(String mascara, int i){
        return i < mascara.length() && mascara.charAt(i) == '1';
    }
}
