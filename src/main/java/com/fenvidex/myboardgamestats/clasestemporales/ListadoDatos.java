package com.fenvidex.myboardgamestats.clasestemporales;

import java.util.ArrayList;
import java.util.List;

/**
 * Filas de Adapter_ListadoDatos: un tipo, un texto y hasta dos valores por fila. Tipos: -3 en
 * blanco; 0, -1, -2 cabecera con ninguna, una o dos etiquetas del adapter; 1, 2 fila con uno o dos
 * valores.
 */
public class ListadoDatos {

    List<Integer> tipo = new ArrayList<>();
    List<String> texto = new ArrayList<>();
    List<String> valor1 = new ArrayList<>();
    List<String> valor2 = new ArrayList<>();

    public ListadoDatos(){
    }

    // Una cabecera con las dos etiquetas y una fila por texto con sus dos valores.
    public void addItem(List<String> textos, List<String> valores1, List<String> valores2){
        add(-2, "", "", "");
        for (int i = 0; i < textos.size(); i++) add(2, textos.get(i), valores1.get(i), valores2.get(i));
    }

    // Una cabecera con la primera etiqueta y una fila por texto con su valor.
    public void addItem(List<String> textos, List<String> valores){
        add(-1, "", "", "");
        for (int i = 0; i < textos.size(); i++) add(1, textos.get(i), valores.get(i), "");
    }

    // Una fila suelta con un valor.
    public void addItem(String texto, String valor){
        add(1, texto, valor, "");
    }

    private void add(int tipo, String texto, String valor1, String valor2){
        this.tipo.add(tipo);
        this.texto.add(texto);
        this.valor1.add(valor1);
        this.valor2.add(valor2);
    }

    public int size(){
        return tipo.size();
    }

    public int getTipo(int i){
        return tipo.get(i);
    }

    public String getTexto(int i){
        return texto.get(i);
    }

    public String getValor1(int i){
        return valor1.get(i);
    }

    public String getValor2(int i){
        return valor2.get(i);
    }
}
