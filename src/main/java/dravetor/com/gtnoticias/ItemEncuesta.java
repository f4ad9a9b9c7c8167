/*
 * Holds one poll option as ResultadoEncuesta reads it from the server: the label, percentage and
 * vote count as given, a color already parsed to an int, and an image URL.
 */
package dravetor.com.gtnoticias;

/**
 * One option of a poll with its share of the votes.
 */
public class ItemEncuesta {
    private String label, imgUrl;
    private int porcentaje, color, votos;

    public ItemEncuesta(String label, int porcentaje, int color, int votos, String imgUrl) {
        this.label = label;
        this.porcentaje = porcentaje;
        this.color = color;
        this.votos = votos;
        this.imgUrl = imgUrl;
    }

    public String getLabel() {
        return label;
    }

    public int getPorcentaje() {
        return porcentaje;
    }

    public int getColor() {
        return color;
    }

    public int getVotos() {
        return votos;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
