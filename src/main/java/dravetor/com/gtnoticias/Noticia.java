/*
 * Holds one news item as built from the API and passed between screens. Because it is
 * Serializable, whole lists of it travel in a Bundle, as FragmentNoticias does.
 */
package dravetor.com.gtnoticias;

import java.io.Serializable;
import java.util.Date;

/**
 * One news item. tipo says what opening it shows: 0 article, 1 video, 2 poll, 3 web page.
 */
public class Noticia implements Serializable {
    private int id, tipo;
    /**
     * URL holds different things by tipo: the page address for 3 and the YouTube video id for 1.
     * fotoURL is the picture NoticiasAdapter loads.
     */
    private String titulo, texto, periodico, URL, fotoURL, categoria;
    private Date fecha;

    public Noticia(int id, String titulo, String texto, String periodico, Date fecha, String URL, String fotoURL, String categoria, int tipo) {
        this.id = id;
        this.titulo = titulo;
        this.texto = texto;
        this.periodico = periodico;
        this.fecha = fecha;
        this.URL = URL;
        this.fotoURL = fotoURL;
        this.categoria = categoria;
        this.tipo = tipo;
    }

    /**
     * This id is what the detail, poll and web screens receive as their id extra, and what
     * NoticiasAdapter returns as the row id.
     */
    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }

    public String getPeriodico() {
        return periodico;
    }

    public Date getFecha() {
        return fecha;
    }

    public String getURL() {
        return URL;
    }

    public String getFotoURL() {
        return fotoURL;
    }

    public String getCategoria() {
        return categoria;
    }

    public int getTipo() {
        return tipo;
    }
}
