/*
 * Holds one team's standings row as the strings it arrived in, with no parsing or arithmetic.
 * EquipoTablaAdapter copies each getter straight into a TextView, so what is stored here is
 * exactly what the table shows.
 */
package dravetor.com.gtnoticias;

/**
 * One team's row of a standings table, as the API sends it.
 */
public class EquipoTabla {
    /**
     * Every value stays a string, so positions and points are never compared or summed here, and a
     * null shows as an empty cell.
     */
    private String posicion, Eq, PJ, PG, PE, PP, GF, GC, Puntos, logo, logopath;

    public EquipoTabla(String posicion, String Eq, String PJ, String PG, String PE, String PP,
                       String GF, String GC, String Puntos, String logo, String logopath) {
        this.posicion = posicion;
        this.Eq = Eq;
        this.PJ = PJ;
        this.PG = PG;
        this.PE = PE;
        this.PP = PP;
        this.GF = GF;
        this.GC = GC;
        this.Puntos = Puntos;
        this.logo = logo;
        this.logopath = logopath;
    }

    public String getPosicion() {
        return posicion;
    }

    public String getEq() {
        return Eq;
    }

    public String getPJ() {
        return PJ;
    }

    public String getPG() {
        return PG;
    }

    public String getPE() {
        return PE;
    }

    public String getPP() {
        return PP;
    }

    public String getGF() {
        return GF;
    }

    public String getGC() {
        return GC;
    }

    public String getPuntos() {
        return Puntos;
    }
}
