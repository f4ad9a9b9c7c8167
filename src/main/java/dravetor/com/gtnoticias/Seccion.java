/*
 * Pairs a section title with the list of news it holds; the list is kept as passed, not copied.
 */
package dravetor.com.gtnoticias;

import java.util.ArrayList;

public class Seccion {
    private String titulo;
    private ArrayList<Noticia> articulos;

    public Seccion(String titulo, ArrayList<Noticia> articulos) {
        this.titulo = titulo;
        this.articulos = articulos;
    }

    public String getTitulo() {
        return titulo;
    }

    public ArrayList<Noticia> getArticulos() {
        return articulos;
    }
}
