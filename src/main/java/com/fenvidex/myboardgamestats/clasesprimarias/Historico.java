package com.fenvidex.myboardgamestats.clasesprimarias;

/**
 * Games per month in up to four years. recuentos[0][i] is the year of column i, rows 1 to 12 the
 * months; column 0 is the newest year. The string writes only the columns with games, newest
 * first: año¬enero¬...¬diciembre, joined by "~" (no "·": it is the last field of DatosPersonal).
 */
public class Historico
{
    private final static String separadorAños = "~";
    private final static String separadorValores = "¬";

    public int[][] recuentos = new int[13][4];

    /**
     * Columns start at año and the three years before it; a newer year in datos moves them on.
     */
    public Historico(String datos, int año)
    {
        for(int i=0 ; i<4 ; i++) recuentos[0][i] = año-i;
        setDatos(datos, año);
    }

    /**
     * Adds the counts of datos to these. Years older than the four columns are dropped.
     */
    public void setDatos(String datos, int año)
    {
        if(año > recuentos[0][0]) desplazar(año);
        if(datos==null || datos.isEmpty()) return;

        String[] columnas = datos.split(separadorAños);
        for(int c=0 ; c<columnas.length ; c++)
        {
            String[] valores = columnas[c].split(separadorValores);
            for(int mes=1 ; mes<13 ; mes++)
                sumar(Integer.parseInt(valores[0]), mes, Integer.parseInt(valores[mes]));
        }
    }

    void sumar(int año, int mes, int partidas)
    {
        if(año > recuentos[0][0]) desplazar(año);
        int columna = recuentos[0][0]-año;
        if(columna < 4) recuentos[mes][columna] += partidas;
    }

    //la columna 0 pasa a ser el año dado y las demás se corren hacia atrás
    private void desplazar(int año)
    {
        int[][] nuevos = new int[13][4];
        for(int i=0 ; i<4 ; i++)
        {
            nuevos[0][i] = año-i;
            int anterior = recuentos[0][0]-nuevos[0][i];
            if(anterior >= 0 && anterior < 4)
                for(int mes=1 ; mes<13 ; mes++) nuevos[mes][i] = recuentos[mes][anterior];
        }
        recuentos = nuevos;
    }

    public int getPartidas(int fila, int columna)
    {
        return recuentos[fila][columna];
    }

    public String getString()
    {
        String datos = "";
        for(int i=0 ; i<4 ; i++)
        {
            String columna = String.valueOf(recuentos[0][i]);
            int total = 0;
            for(int mes=1 ; mes<13 ; mes++)
            {
                columna = columna.concat(separadorValores + recuentos[mes][i]);
                total += recuentos[mes][i];
            }
            if(total > 0) datos = datos.isEmpty() ? columna : datos.concat(separadorAños + columna);
        }
        return datos;
    }
}
