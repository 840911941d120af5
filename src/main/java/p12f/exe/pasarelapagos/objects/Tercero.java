/*
 * The party a case refers to: tax id, company name or surnames, and postal address fields.
 */
package p12f.exe.pasarelapagos.objects;

public class Tercero {
	public String dniNif;
	public String razonSocial;
	public String primerApellido;
	public String segundoApellido;
	public String calle;
	public String municipio;
	public String territorio;
	public String pais;
	public String codigoPostal;
}
