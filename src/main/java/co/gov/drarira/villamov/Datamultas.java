/*
 * Plain holder of one fine, filled field by field from a JSON row by InformacionMultas; every
 * value stays a string.
 */
package co.gov.drarira.villamov;

public class Datamultas {
    public String FechaComparendo;
    public String FechaResolucion;
    public String NumeroResolucion;
    public String TipoSancion;
    public String NumeroComparendo;
    public String CodigoInf;
    public String Placa;
    public String ValorMulta;
    public String TipoEstado;
}
