/*
 * Computes Elo-style rating updates for board game results, and the win expectations shown before
 * a game. Every variant turns a rating into a strength of 10^(rating/1000), compares what a player
 * scored with what that strength predicted, and moves the rating by K times the gap. K is 150 for
 * players under the games threshold and 100 otherwise. The cooperative and semi-cooperative
 * variants reuse the free-for-all calculation, the team variants first group players by team
 * number, and the String methods format the expectation methods for display.
 */
package com.fenvidex.myboardgamestats.paquetes;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; the per-player lists are read by index, so they must share one length
 * and one player order.
 */
public abstract class EloCalc {

    //En funcion de los parametros que le pasemos calcula la puntuacion nueva de cada jugador.
    public static List<Integer> CalculoSimpleEquilibrado(List<Integer>puntos, List<Integer>ganador, List<Integer>juegos, int minimo){
        // Free-for-all update: players whose ganador entry is 1 share a score of 1 equally,
        // everyone else scores 0, and each expected score is the player's share of the summed
        // strengths. Example with ratings 1000 and 1000 where the first player wins: both
        // strengths are 10 and both expectations 0.5, so with K 100 the new ratings are 1050 and
        // 950.
        Double [] ptos_ant;
        Double [] resultado;
        Double [] esperado;
        Double [] potencia;
        Double [] k;

        List<Integer> puntos_resp = new ArrayList<>();
        int cant_juga = puntos.size();
        int n_win=0;
        Double sum_total=0.0;

        ptos_ant = new Double[cant_juga];
        resultado = new Double[cant_juga];
        esperado = new Double[cant_juga];
        potencia = new Double[cant_juga];
        k = new Double[cant_juga];

        for(int i=0;i<cant_juga;i++){
            ptos_ant[i]=(double) puntos.get(i);

            if(ganador.get(i)==1){
                resultado[i]=1.0;
                n_win+=1;

            }else{
                resultado[i]=0.0;
            }

            potencia[i] = Math.pow(10,ptos_ant[i]/1000);
            sum_total+=potencia[i];
            // A null juegos list gives everyone K 100; otherwise players with fewer than minimo
            // games get K 150, so their rating moves faster.
            if(juegos==null){
                k[i]=100.0;
            }else if(juegos.get(i)>=minimo){
                k[i]=100.0;
            }else{
                k[i]=150.0;
            }
        }

        // When no winner is flagged, every player counts as a winner, so each scores 1/n and only
        // the gap from their expectation moves them.
        if(n_win==0){
            for(int i=0;i<cant_juga;i++){
                resultado[i]=1.0;
            }
            n_win=cant_juga;
        }

        for(int i=0;i<cant_juga;i++){
            // Splitting the single win among n_win winners keeps the results summing to 1, as the
            // expectations do.
            if(resultado[i]!=0){
                resultado[i]=1.0/n_win;
            }

            esperado[i]=potencia[i]/sum_total;
        }

        for(int i=0;i<cant_juga;i++) {
            // With equal K values the rating changes sum to zero before rounding; Math.round
            // returns a long, which is cast back to int.
            puntos_resp.add((int) (Math.round(ptos_ant[i] + k[i] * (resultado[i] - esperado[i]))));
        }

        return puntos_resp;
    }

    //En funcion de los parametros que le pasemos calcula la puntuacion nueva de cada jugador.
    public static List<Integer> CalculoClasificadoEquilibrado(List<Integer>puntos, List<Integer>puesto, List<Integer>juegos, int minimo){
        // Ranked update: each player is compared with every other player, scoring 1 for each
        // opponent with a larger puesto value, 0.5 for each tie and 0 otherwise. Both that score
        // and the pairwise win chance p_i/(p_i+p_x) are averaged over the cant_juga-1 opponents,
        // so at least two players are needed. Example with three equal ratings and places 1, 2, 2:
        // the first scores 1 against an expectation of 0.5 and gains 50, and each of the others
        // scores 0.25 and loses 25.
        Double [] ptos_ant;
        Double [] resultado;
        Double [] valor_pos;
        Double [] esperado;
        Double [] potencia;
        Double [] k;

        List<Integer> puntos_resp = new ArrayList<>();
        int cant_juga = puntos.size();

        ptos_ant=new Double[cant_juga];
        resultado=new Double[cant_juga];
        valor_pos=new Double[cant_juga];
        esperado=new Double[cant_juga];
        potencia=new Double[cant_juga];
        k=new Double[cant_juga];

        for(int i=0;i<cant_juga;i++){
            ptos_ant[i]=(double)puntos.get(i);
            valor_pos[i]=(double)puesto.get(i);
            potencia[i] = Math.pow(10,ptos_ant[i]/1000);
            if(juegos==null){
                k[i]=100.0;
            }else if(juegos.get(i)>=minimo){
                k[i]=100.0;
            }else{
                k[i]=150.0;
            }
        }

        for(int i=0;i<cant_juga;i++){
            esperado[i]=0.0;
            resultado[i]=0.0;
            for(int x=0;x<cant_juga;x++){
                if(x!=i){
                    esperado[i]=esperado[i]+(potencia[i] / (potencia[i] + potencia[x]));

                    if(valor_pos[i]<valor_pos[x]){
                        resultado[i]=resultado[i]+1;
                    }
                    if(valor_pos[i].equals(valor_pos[x])){
                        resultado[i]=resultado[i]+0.5;
                    }
                }
            }

            esperado[i]=esperado[i]/(cant_juga-1);
            resultado[i]=resultado[i]/(cant_juga-1);
        }

        for(int i=0;i<cant_juga;i++) {
            puntos_resp.add((int)(Math.round(ptos_ant[i] + k[i] * (resultado[i] - esperado[i]))));
        }

        return puntos_resp;
    }

    //En funcion de los parametros que le pasemos calcula la puntuacion nueva de cada jugador.
    public static List<Integer> CalculoEquiposEquilibrado(List<Integer>puntos, List<Integer>ganador, List<Integer>teams, List<Integer>juegos, int minimo){
        // Team update: each team's strength comes from the average rating of its members, and the
        // free-for-all rule is applied between teams. Every member then receives the team's result
        // and expectation, with their own K.
        Double [] ptos_ant;
        Double [] resultado;
        Double [] esperado;
        Double [] k;

        Integer[] team_juga;

        int cont_juga = teams.size();
        int num_jugadores = puntos.size();
        // Team numbers are scanned upward from 1, and each number present gets the next index from
        // 0, so teams 2 and 5 become indices 0 and 1. The loop ends only once every player has
        // been counted, which needs every team number to be 1 or more.
        int num_equipo = 1;
        int cont_equipo = 0;

        List<Integer> puntos_resp = new ArrayList<>();

        ptos_ant=new Double[num_jugadores];
        resultado=new Double[num_jugadores];
        esperado=new Double[num_jugadores];
        k=new Double[num_jugadores];

        team_juga = new Integer[num_jugadores];

        //Vemos que jugador es de cada equipo.
        while(cont_juga>0){
            int cuantos=0;
            for(int i=0;i<teams.size();i++){
                if(teams.get(i).equals(num_equipo)){
                    cuantos+=1;
                    team_juga[i]=cont_equipo;
                }
            }
            cont_juga-=cuantos;
            if(cuantos>0){
                cont_equipo+=1;
            }
            num_equipo+=1;
        }

        List<Integer> wins=new ArrayList<>();

        //Vemos el equipo ganador.
        int num_equi = 0;
        // For each team index in turn, the first listed member of that team decides whether the
        // team won, and i=-1 restarts the scan for the next index. The scan ends at an index with
        // no members, so wins holds one flag per team.
        for(int i=0;i<num_jugadores;i++){
            if(team_juga[i].equals(num_equi)){
                if(ganador.get(i)==1){
                    wins.add(1);
                }else{
                    wins.add(0);
                }
                num_equi+=1;
                i=-1;
            }
        }

        int cant_equipos = wins.size();

        Double[] poten_equipo=new Double[cant_equipos];
        Double[] resul_equipo=new Double[cant_equipos];
        Double[] espe_equipo=new Double[cant_equipos];

        // We calculate the expected result as follows.
        int n_win=0;
        Double total_potencia=0.0;
        for(int i=0;i<cant_equipos;i++){
            Double pts_equipo=0.0;
            int cuenta = 0;
            for(int n=0;n<num_jugadores;n++){
                //Mediante team_juga identificamos a que equipo pertenece.
                if(team_juga[n].equals(i)){
                    cuenta+=1;
                    pts_equipo+=(double)puntos.get(n);
                }
            }
            // A team of 1200 and 800 plays as 1000, strength 10.
            poten_equipo[i] = Math.pow(10,pts_equipo/cuenta/1000);
            total_potencia+=poten_equipo[i];
            resul_equipo[i]=(double)wins.get(i);
            if(resul_equipo[i]==1){
                n_win+=1;
            }
        }

        if(n_win==0){
            for(int i=0;i<cant_equipos;i++){
                resul_equipo[i]=1.0;
            }
            n_win=cant_equipos;
        }

        // We divide the result by how many teams have won.
        for(int i=0;i<cant_equipos;i++){
            if (resul_equipo[i]!=0){
                resul_equipo[i]=1.0/n_win;
            }
            espe_equipo[i]=poten_equipo[i]/total_potencia;
        }

        for(int i=0;i<num_jugadores;i++) {
            // With two equal teams and the first winning, each winner with K 100 gains 50 and each
            // loser drops 50.
            int n_team=team_juga[i];
            ptos_ant[i]=(double)puntos.get(i);
            esperado[i]=espe_equipo[n_team];
            resultado[i]=resul_equipo[n_team];
            if(juegos==null){
                k[i]=100.0;
            }else if(juegos.get(i)>=minimo){
                k[i]=100.0;
            }else{
                k[i]=150.0;
            }
        }

        for(int i=0;i<num_jugadores;i++) {
            puntos_resp.add((int) (Math.round(ptos_ant[i] + k[i] * (resultado[i] - esperado[i]))));
        }

        return puntos_resp;
    }

    //En funcion de los parametros que le pasemos calcula la puntuacion nueva de cada jugador.
    public static List<Integer> CalculoCoop(List<Integer>puntos, List<Integer>ganador, int minimo){
        // Cooperative update: each player is rated alone against a virtual opponent rated
        // minimo*100, so here minimo sets the difficulty rather than a games threshold. Game
        // counts of 1 against a threshold of 0 fix K at 100.
        List<Integer> puntos_resp = new ArrayList<>();
        int ptos_enemy=minimo*100;
        List<Integer> objetivo=new ArrayList<>();
        List<Integer> resul=new ArrayList<>();
        List<Integer> juegos=new ArrayList<>();

        for(int i=0;i<puntos.size();i++){
            objetivo=new ArrayList<>();
            resul=new ArrayList<>();
            juegos=new ArrayList<>();
            objetivo.add(puntos.get(i));
            objetivo.add(ptos_enemy);
            juegos.add(1);
            juegos.add(1);
            resul.add(ganador.get(i));
            // The opponent's flag is 2 when the player won, which the simple calculation treats as
            // a loss, and 1 when the player lost, which makes it the only winner. With a player at
            // 1000 and minimo 10, a win gives 1050 and a loss gives 950.
            if(ganador.get(i)==1){
                resul.add(2);
            }else{
                resul.add(1);
            }
            puntos_resp.add(CalculoSimpleEquilibrado(objetivo, resul, juegos,0).get(0));
        }

        return puntos_resp;
    }

    //En funcion de los parametros que le pasemos calcula la puntuacion nueva de cada jugador.
    public static List<Integer> CalculoSemiCoop(List<Integer>puntos, List<Integer>ganador, List<Integer>juegos, int minimo){
        // Semi-cooperative update: ratings change only when there is at least one winner and at
        // least one loser; the loop stops early once both have been seen.
        boolean win=false;
        boolean loss=false;
        for(int i=0;i<ganador.size();i++){
            if(win && loss){
                break;
            }

            if(ganador.get(i)==1){
                win=true;
            }

            if(ganador.get(i)!=1){
                loss=true;
            }
        }

        if(!win || !loss){
            // Returns the very list it received, unchanged, and this includes an empty list.
            return puntos;
        }

        return CalculoSimpleEquilibrado(puntos, ganador, juegos, minimo);
    }

    //En funcion de los parametros que le pasemos calcula la expectativa de cada jugador.
    public static List<Double> ExpectativaSimple (List<Integer> puntos){
        // Each player's share of the summed strengths, so the values sum to 1. Ratings 1000 and
        // 1300 give strengths 10 and about 19.95, and shares of about 0.334 and 0.666.
        List<Double> resultado = new ArrayList<>();
        List<Double> poder = new ArrayList<>();
        int cant_juga = puntos.size();
        double Total_poder=0.0;

        for(int i=0; i<cant_juga;i++){
            poder.add(Math.pow(10,puntos.get(i)/1000.0));
            Total_poder+=poder.get(i);
        }

        for(int i=0;i<cant_juga;i++){
            resultado.add(poder.get(i)/Total_poder);
        }

        return resultado;
    }

    //En funcion de los parametros que le pasemos calcula la expectativa de cada jugador.
    public static List<Double> ExpectativaEquipos (List<Integer> puntos, List<Integer>teams){
        // Uses the same team indexing as CalculoEquiposEquilibrado, runs ExpectativaSimple on the
        // team averages and gives each member their team's probability.
        int cant_juga = puntos.size();
        int cont_juga=puntos.size();
        int num_jugadores=puntos.size();
        int num_equipo=1;
        int cont_equipo=0;

        Integer[] team_juga;
        List<Integer> pts_team=new ArrayList<>();

        team_juga=new Integer[num_jugadores];

        while(cont_juga>0){
            int cuantos=0;
            int puntos_equi=0;
            for(int i=0;i<teams.size();i++){
                if(teams.get(i).equals(num_equipo)){
                    cuantos+=1;
                    team_juga[i]=cont_equipo;
                    puntos_equi+=puntos.get(i);
                }
            }
            cont_juga-=cuantos;
            if(cuantos>0){
                cont_equipo+=1;
                // Integer division drops the fraction, so 1000 and 1001 average to 1000.
                pts_team.add(puntos_equi/cuantos);
            }
            num_equipo+=1;
        }

        List<Double> gan_teams = ExpectativaSimple(pts_team);

        List<Double> resultado = new ArrayList<>();
        for(int i=0;i<cant_juga;i++){
            int team=team_juga[i];
            resultado.add(gan_teams.get(team));
        }

        return resultado;
    }

    //En funcion de los parametros que le pasemos calcula a que posicion espera y a cual aspira cada jugador.
    public static List<Double> ExpectativaClasificado (List<Integer> puntos){
        // Expected fraction of opponents beaten, between 0 and 1, found the same way as in
        // CalculoClasificadoEquilibrado.
        List<Double> resultado = new ArrayList<>();
        int cant_juga = puntos.size();
        Double [] esperado;
        Double[] potencia;

        esperado = new Double[cant_juga];
        potencia = new Double[cant_juga];

        for(int i=0; i<cant_juga;i++){
            potencia[i] = Math.pow(10,(double)puntos.get(i)/1000.0);
        }

        for(int i=0;i<cant_juga;i++){
            esperado[i]=0.0;
            for(int x=0;x<cant_juga;x++){
                if(x!=i){
                    esperado[i]+=potencia[i] / (potencia[i] + potencia[x]);
                }
            }

            esperado[i]=esperado[i]/(cant_juga-1);
        }

        for(int i=0;i<cant_juga;i++){
            resultado.add(esperado[i]);
        }


        return resultado;
    }

    public static List<String> ExpectativaSimpleString(List<Integer> puntos){
        List<Double> expectativa = ExpectativaSimple(puntos);
        List<String> resultado = new ArrayList<>();

        for(double x: expectativa){
            resultado.add(Utiles.DoubleFormat(x*100)+"%");
        }

        return resultado;
    }

    public static List<String> ExpectativaClasificadoString(List<Integer> puntos){
        List<Double> expectativa = ExpectativaClasificado(puntos);
        List<Double> ganador = ExpectativaSimple(puntos);
        List<String> resultado = new ArrayList<>();

        for(int i=0; i<expectativa.size(); i++){
            // Pairs the chance of finishing first with a predicted place, n -
            // round((n-1)*expected). With 4 players and an expectation of 0.5 that is 4 -
            // round(1.5) = 2; an expectation of 1 maps to place 1 and 0 maps to last.
            resultado.add("#1 -> "+Utiles.DoubleFormat(100*ganador.get(i))+"% Min: #"+(puntos.size()-Math.round((puntos.size()-1)*expectativa.get(i))));
        }

        return resultado;
    }

    public static List<String> ExpectativaEquiposString(List<Integer> puntos, List<Integer>teams){
        List<Double> expectativa = ExpectativaEquipos(puntos,teams);
        List<String> resultado = new ArrayList<>();

        for(double x: expectativa){
            resultado.add(Utiles.DoubleFormat(x*100)+"%");
        }

        return resultado;
    }
}
