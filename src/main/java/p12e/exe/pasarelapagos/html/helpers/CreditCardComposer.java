/*
 * Builds the card payment page section as one HTML string with three parts in order. First come
 * two scripts: one sets the page globals puerto and urlExterna, and the second loads the given
 * script file. Next comes an invisible card reader applet with a JavaScript function,
 * printCardData, that copies read card data into the form. Last comes a POST form whose field
 * names are the same names printCardData writes to. Visible labels are looked up in the literals
 * of the requested language.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

public class CreditCardComposer {

    /**
     * Not used by composeCreditCardForm, which reads the literals of its own call's language, so
     * concurrent calls in other languages do not mix their labels.
     */
    public static XMLLiterals xmlLiterals=null;
    
    /**
     * Compone el formulario de tarjeta con el applet lector de tarjetas
     * @param language
     * @param creditCardAppletJar
     * @param creditCardJS
     * @param serverURL
     * @param serverPort
     * @param formAction
     * @return
     */
    public static String composeCreditCardForm(String language,String creditCardAppletJar,String creditCardJS,String serverURL,String serverPort,String formAction) {
    	// Inicializa
    	String lang = language;
		// A null language falls back to Spanish, so the label lookups always get a language code.
		if (lang==null) {
			lang = "es";
		}			
        // This local instance hides the static field of the same name, so each call reads only its
        // own language's labels.
        XMLLiterals xmlLiterals = new XMLLiterals("p12et",lang);

        
    	
        // Compone el codigo
        StringBuffer htmlCode = new StringBuffer();
        // Div que contiene el javascript
        htmlCode.append("<div id='vertXContainer'>");  
        // serverPort is written unquoted as a JavaScript number and also inside the URL, so it
        // must be numeric text; for example serverURL "srv" and serverPort "8080" give puerto =
        // 8080 and urlExterna = 'srv:8080/'.
        htmlCode.append("<script>var puerto = " + serverPort + ";" +
                        "var urlExterna = '"+serverURL+":"+serverPort+"/';" +
                        "</script>");
        // The browser runs scripts in document order, so puerto and urlExterna are already defined
        // when this file runs.
        htmlCode.append("<script src='"+creditCardJS+"'></script>");
        htmlCode.append("</div>"); 
       
        htmlCode.append("<div id='appletContainer'>");  
        // Width and height 0 keep the applet invisible, and MAYSCRIPT lets the applet reach the
        // page's JavaScript.
        htmlCode.append("<applet name='CreditCardReader' code='p12.exe.client.applet.CreditCardReader.class' archive='" + creditCardAppletJar + "' codebase='.' height='0' width='0' MAYSCRIPT='true'></applet>");
        // Funcion que rellena el formulario con los datos leidos
        htmlCode.append("<script>");

        // Splits data1 at its first two '^' characters, skipping its first character for the
        // number; for example "B1234^DOE/J^2512" gives Pos1 = 5 and Pos2 = 11, so numeroTarjeta is
        // "1234" and nombre is "DOE/J". Month and year are copied unchanged from data3 and data4.
        htmlCode.append("function printCardData(data1,data2,data3,data4) {");
        htmlCode.append("Pos1 = data1.indexOf('^',0);");
        htmlCode.append("Pos2 = data1.indexOf('^',Pos1+1);");
        htmlCode.append("numeroTarjeta = data1.substring(1,Pos1);");
        htmlCode.append("nombre = data1.substring(Pos1+1,Pos2);");
        // document.CardData resolves to the form named CardData below, and each property matches
        // an input's name attribute, so renaming either side stops the fields from being filled.
        htmlCode.append("document.CardData.nombre.value=nombre;");
        htmlCode.append("document.CardData.numeroTarjeta.value=numeroTarjeta;");
        htmlCode.append("document.CardData.mesCaducidad.value=data3;");
        htmlCode.append("document.CardData.anioCaducidad.value=data4;");
        htmlCode.append("}");
        
        htmlCode.append("</script>");
                
        htmlCode.append("</div>");  
        // formAction is inserted as is, and the POST sends the four inputs under the names
        // numeroTarjeta, nombre, mesCaducidad and anioCaducidad.
        htmlCode.append("<form name='CardData' action='"+formAction+"' method='POST'>");

            htmlCode.append("<div class='row' style='margin-top:1em;'>");
                htmlCode.append("<div class='col-xs-12 col-md-6' style='max-width:500px;'>");
                    htmlCode.append("<div class='panel panel-default'>");
                        htmlCode.append("<div class='panel-heading'><h3 class='panel-title'>" + xmlLiterals.get("forms/creditCardForm/title") + "</h3></div>");
                        htmlCode.append("<div class='panel-body'>");
                        
                        
                        
                        htmlCode.append("<div class='row'>");
                            htmlCode.append("<div class='col-xs-5 col-md-5'>");
                            htmlCode.append(xmlLiterals.get("forms/creditCardForm/creditCardNumber"));
                            htmlCode.append("</div>");
                            htmlCode.append("<div class='col-xs-7 col-md-7'>");
                                // A password-type input masks the card number on screen, and
                                // maxlength caps it at 20 characters.
                                htmlCode.append("<input class='input-block-level' style='width:100%; padding: 0em 0.3em;' type='password' id='ccnumber' name='numeroTarjeta' tabindex='1' maxlength='20' size='30' pattern='[0-9]*' inputmode='numeric' autocomplete='off'>");                                    
                            htmlCode.append("</div>");
                        htmlCode.append("</div>");

                        htmlCode.append("<div class='row' style='margin-top:0.5em;'>");
                            htmlCode.append("<div class='col-xs-5 col-md-5'>");
                            htmlCode.append(xmlLiterals.get("forms/creditCardForm/creditCardName"));
                            htmlCode.append("</div>");
                            htmlCode.append("<div class='col-xs-7 col-md-7'>");
                                htmlCode.append("<input class='input-block-level' style='width:100%; padding: 0em 0.3em;' type='text' id='ccname' name='nombre' tabindex='1' maxlength='20' size='30' pattern='[0-9]*' inputmode='text' autocomplete='off'>");                                    
                            htmlCode.append("</div>");
                        htmlCode.append("</div>");

                        htmlCode.append("<div class='row' style='margin-top:0.5em;'>");
                            htmlCode.append("<div class='col-xs-5 col-md-5'>");
                            htmlCode.append(xmlLiterals.get("forms/creditCardForm/creditCardExpiration"));
                            htmlCode.append("</div>");
                            htmlCode.append("<div class='col-xs-7 col-md-7'>");
                                // The nested row splits the expiry cell into 2 + 4 + 2 + 4 = 12
                                // grid columns: a month label and input, then a year label and
                                // input.
                                htmlCode.append("<div class='row'>");
                                
                                    htmlCode.append("<div class='col-xs-2 col-md-2'>");
                                        htmlCode.append(xmlLiterals.get("forms/creditCardForm/creditCardMonth"));
                                    htmlCode.append("</div>");
                                    htmlCode.append("<div class='col-xs-4 col-md-4'>");
                                        htmlCode.append("<input class='input-block-level' style='width:100%; padding: 0em 0.3em;' type='text' id='ccmonth' name='mesCaducidad' maxlength='2' size='2' tabindex='2' pattern='[0-9]*' inputmode='numeric' autocomplete='off'>");                                    
                                    htmlCode.append("</div>");
                                    htmlCode.append("<div class='col-xs-2 col-md-2'>");
                                        htmlCode.append(xmlLiterals.get("forms/creditCardForm/creditCardYear"));
                                    htmlCode.append("</div>");
                                    htmlCode.append("<div class='col-xs-4 col-md-4'>");
                                        // maxlength 2 limits the year to two digits, the same as
                                        // the month.
                                        htmlCode.append("<input class='input-block-level' style='width:100%; padding: 0em 0.3em;' type='text' id='ccyear' name='anioCaducidad' maxlength='2' size='2' tabindex='3' pattern='[0-9]*' inputmode='numeric' autocomplete='off'>");                                    
                                    htmlCode.append("</div>");
                                    
                                htmlCode.append("</div>");
                            htmlCode.append("</div>");
                        htmlCode.append("</div>");

                        
                        htmlCode.append("</div>");
                    htmlCode.append("</div>");                        
                htmlCode.append("</div>");
            htmlCode.append("</div>");
        htmlCode.append("</form>");        
                
        return htmlCode.toString();
    }


}
