/*
 * Shows group members and their level from a Usuarios of its own, built from the list of the one
 * passed in. The click handler reports the row's position, user id and current level. The screen
 * is then expected to call cambiarNivel or expulsar with that same position. Each of those updates
 * the data first and then notifies the list, and getData hands the edited result back.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;

/**
 * Los miembros del grupo con su nivel. Trabaja sobre una copia: los cambios de nivel y las
 * expulsiones quedan aquí hasta que la pantalla recoge la lista con getData.
 */
public class Adapter_ListaPermisos extends RecyclerView.Adapter<Adapter_ListaPermisos.ViewHolder>
{
    Usuarios usuarios;
    /**
     * Indexed by level number: each user's stored level picks its label, so every level must be a
     * valid index into this array.
     */
    String[] nombresNivel;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(int posicion, String usuarioId, int nivel);
    }

    public Adapter_ListaPermisos(Usuarios usuarios, String[] nombresNivel)
    {
        this.usuarios = new Usuarios(usuarios.getlist());
        this.nombresNivel = nombresNivel;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public Usuarios getData()
    {
        return usuarios;
    }

    public void cambiarNivel(int posicion, int nivel)
    {
        usuarios.setNivel(posicion, nivel);
        // Only this row is rebound, so its level label refreshes without redrawing the whole list.
        notifyItemChanged(posicion);
    }

    public void expulsar(int posicion)
    {
        // The id is looked up while the position still points at this user. After removal, later
        // rows move up by one, so positions the listener reported earlier no longer match them.
        usuarios.borrar(usuarios.getUsuarioId(posicion));
        notifyItemRemoved(posicion);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvNombre, TvNivel;

        public ViewHolder(View v)
        {
            super(v);
            TvNombre = v.findViewById(R.id.cv_permisos_id);
            TvNivel = v.findViewById(R.id.cv_permisos_nivel);
            v.setOnClickListener(view -> {
                // Read once, so the position, id and level passed to the listener all come from
                // the same row.
                int posicion = getAdapterPosition();
                if (listener != null && posicion != RecyclerView.NO_POSITION)
                {
                    listener.onItemClick(posicion, usuarios.getUsuarioId(posicion), usuarios.getNivel(posicion));
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_permisos, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.TvNombre.setText(usuarios.getNombre(position));
        holder.TvNivel.setText(nombresNivel[usuarios.getNivel(position)]);
    }

    @Override
    public int getItemCount()
    {
        return usuarios.size();
    }
}
