package p12e.exe.holdercert.api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import p12e.exe.holdercert.host.engine.HostCertificationEnginePerformerInterface;

import p12f.exe.pasarelapagos.objects.HolderCertCertifiedDataList;
import p12f.exe.pasarelapagos.objects.HolderCertData;
import p12f.exe.pasarelapagos.objects.HolderCertDataList;
import p12f.exe.pasarelapagos.objects.ProtocolData;

/**
 * 
 * API de comunicación para el modulo de Holder Certificate A través de esta clase se realiza
 * la comunicación con el Organismo Financiero Emisor de la forma Holder Certificate 
 * 
 * <p>
 *	Esta clase puede ser utilizada en modalidad singleton por la implementación del Organismo Financiero.
 *  Para ello se ha de instanciar y proveer la interfaz HostCertificationEnginePerformerInterface con la funcionalidas concretas
 *  para el organismo financiero.
 *
 */
public class HolderCerFinantialAPI
{
	/**
	 * These codes are the values meant for setFunction; _function starts at HOLDER_CERT_FUNCTION.
	 */
	public static int HOLDER_CERT_FUNCTION = 0; 
	public static int MULTIPLE_HOLDER_CERT_FUNCTION = 1;
	public static int MULTIPLE_HOLDER_CERT_FUNCTION_BATCH = 2;
	
	
	private int _function = HOLDER_CERT_FUNCTION;
	
	ProtocolData protocolData = null; 
	/*
	 * Listado de datos de holder cert. 
	 */
	HolderCertDataList data = new HolderCertDataList(); 
	
	/*
	 * 
	 * Implementación abstracta de la ejecución de funciones propias del Organimo Emisor
	 * El organismo financiero puede asignar su implementación concreta en esta variable
	 * de clase interfaz para posteriormente llamar a la ejecución.
	 * 
	 */
	HostCertificationEnginePerformerInterface hostEngineImpl = null;
	
	/**
	 * Constructor
	 */
	public HolderCerFinantialAPI ()
	{
	}
	
	
	/**
	 * Establece los datos del protocolo a utilizar
	 * @param data
	 * @param protocolData
	 */
	public void setProtocolData (HolderCertData data, ProtocolData protocolData )
	{
		this.protocolData = protocolData;
	}
	
	/**
	 * Permite la adición de datos de una operación de certificación.
	 * @param dataItem
	 */
	public void addHolderCertDataItem (HolderCertData dataItem)
	{
		// Items are appended in call order; null and duplicate items are not rejected here.
		data.dataList.add(dataItem);
	}
	
	/**
	 * Método de asignación del engine concreto  
	 * 
	 * @param instance
	 */
	public void setHostCertificationEngine (HostCertificationEnginePerformerInterface instance)
	{
		hostEngineImpl = instance;		
	}
	
	/**
	 * Establece el identificador del paquete 
	 * @param packageID
	 */
	public void setPackageID (String packageID)
	{
		// Overwrites any package id previously set on the list.
		this.data.packageID = packageID;
	}

	/**
	 * Convierte un Stream en el objeto de transferencia de la API 
	 * Pasarela de Pago de Holder Certificate 
	 * 
	 * @param is - InputSteam que contiene un mensaje XML
	 * @return  Objeto conteniendo el listado de datos de la transacción de Holder  Certificate 
	 * @throws Exception
	 */
	public static HolderCertDataList convertStreamToHolderCertdataList(InputStream is, ProtocolData protocolData) throws Exception
	{
		String xml="";
		// Decodes with the platform default charset. Closing this reader at the end also closes
		// the caller's stream.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		//Se construye el string con el XML
        String inputLine = null;							
        // Lines are joined with their line breaks removed, so getObject receives the XML as one
        // single line.
        while ((inputLine = in.readLine()) != null) 
        	xml+= inputLine;
        
        in.close();        
        
        HolderCertDataList parsedDatalist = HolderCertDataList.getObject(xml);
        
        return parsedDatalist;
	}

	/**
	 * Establece la función a ejecutar, relación a la api
	 * @param funcion
	 */
	public void setFunction (int funcion)
	{
		// The chosen function is only stored; doCertification never reads it.
		this._function = funcion; 
	}
	
	public int getFunction ( )
	{
		return this._function; 
	}
	
	
	/**
	 * Ejecuta la certificación mediante el engine asignado
	 * 
	 * @return
	 * @throws Exception
	 */
	public HolderCertCertifiedDataList doCertification( )  throws Exception
	{
		HostCertificationEnginePerformerInterface engine = null;
		HolderCertCertifiedDataList data = null;
		
		// setHostCertificationEngine must be called first; with no engine the next line throws
		// NullPointerException.
		engine =  this.hostEngineImpl; 
		// The engine must get the accumulated list and protocol data before performCertification
		// runs. The local data shadows the field, so this.data is the input list.
		engine.setData(this.data, this.protocolData); 
		data = engine.performCertification();
		
		return data;
	}
}
