/*
 * Declares no fields or methods of its own; only the type is used.
 */
package p12f.exe.pasarelapagos.objects;

public class HolderCertCertifiedData {
}
