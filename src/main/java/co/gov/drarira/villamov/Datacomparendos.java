/*
 * Plain holder of one comparendo's fields, all kept as strings with no checks.
 */
package co.gov.drarira.villamov;

public class Datacomparendos {
    public String NumeroComparendo;
    public String Fecha;
    public String CodigoInfraccion;
    public String NumeroPlaca;
    public String ValorComparendo;
    public String Estado;
}
