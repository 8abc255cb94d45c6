/*
 * Plain holder of one news card; noticias fills it from JSON.
 */
package co.gov.drarira.villamov;

public class Datanoticias {
    public String NoticiaFecha;
    public String NoticiaTitulo;
    public String NoticiaImage;
}
