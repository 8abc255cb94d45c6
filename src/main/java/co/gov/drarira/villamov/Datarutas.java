/*
 * Plain holder of a route's name and distance, both kept as strings.
 */
package co.gov.drarira.villamov;

public class Datarutas {
    public String NombreRuta;
    public String Distancia;
}
