/*
 * Wraps a DRM engine so the app can register the device and obtain content licenses. The
 * constructor initializes the runtime in a private app directory, creates the engine, subscribes
 * this object as its transaction listener and personalizes the engine when needed; shutdown later
 * releases both. The register and acquireLicense methods fetch a service token over HTTP GET
 * through downloadToken and hand it to the engine, which reports transaction begin, progress and
 * end to the listener methods. License data the engine delivers is added to a license store.
 * Failures are caught and printed rather than thrown to callers.
 */
package com.telvinex.osmpA;

import android.content.Context;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.Runtime;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.drm.TransactionListener;
import com.intertrust.wasabi.drm.TransactionType;
import com.intertrust.wasabi.licensestore.LicenseStore;
import com.dalvitra.hht.utils.LogMe;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MarlinDrmManager implements TransactionListener {

	/**
	 * Created once by the constructor and used by every token call and by shutdown.
	 */
	private Engine m_engine;
	
	private Context m_context;
	
	public MarlinDrmManager(Context context) {
		m_context = context;
		try {
			// The runtime must be initialized before an Engine is constructed; getDir creates the
			// private directory if it does not yet exist.
			Runtime.initialize(m_context.getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath());
			LogMe.d("WasabiPlayer","MarlinDrmManager "+m_context.getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath());
			m_engine = new Engine();
			// Registered before personalization so that the personalization transaction is also
			// reported to the listener methods.
			m_engine.addTransactionListener(this);
			// Personalization runs only when the engine reports it has not been done yet.
			if (!m_engine.isPersonalized()) {
				m_engine.personalize(null);
			}
			
			// Queries the engine for details of each link ID it holds; with no IDs the loop does
			// nothing.
			String[] linkIds = m_engine.getLinkIds();
			for (int i=0; i<linkIds.length; i++) {
				m_engine.getObjectDetails(linkIds[i]);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Tears down in reverse order of creation: the engine first, then the runtime it depends on.
	 */
	public void shutdown() {
		try {
			m_engine.destroy();
			Runtime.shutdown();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void register(String host, String userName, String password) {
		try {
			String serviceToken = downloadRegisterToken(host, userName, password);
			// A null token means the download failed, so the engine is not called.
			if(serviceToken != null) {
				m_engine.processServiceToken(serviceToken);
			}
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}
	
	public void register(String tokenUrl) {
		try {
			LogMe.w("WasabiPlayer","TokenUrl: "+tokenUrl);
			String token = downloadRegisterToken(tokenUrl);
			LogMe.w("WasabiPlayer","token received: "+(token != null));
			if(token != null) {
				m_engine.processServiceToken(token);
			}
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}
	
	public void acquireLicense(String host, String userName, String productId, String licenseType) {
		try {
			String serviceToken = downloadLicenseToken(host, userName, productId, licenseType);
			m_engine.processServiceToken(serviceToken);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}
	
	public void acquireLicense(String tokenUrl) {
		try {
			LogMe.w("WasabiPlayer","TokenUrl: "+tokenUrl);
			String token = downloadLicenseToken(tokenUrl);
			LogMe.w("WasabiPlayer","token received: "+(token != null));
			m_engine.processServiceToken(token);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For callers that already hold a token; nothing is downloaded.
	 */
	public void acquireLicenseByToken(String serviceToken) {
		try {
			m_engine.processServiceToken(serviceToken);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onLicenseDataReceived(byte[] licenseData) {
		LogMe.d("WasabiPlayer","License data received");
        try {
            // The bytes are decoded with the platform default charset before being stored as the
            // license text.
            String str = new String(licenseData);
            LicenseStore ls = new LicenseStore();
            ls.addLicense(str, "Marlin License");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
	
	public String downloadRegisterToken(String host, String userName, String password) {
		String tokenUrl = "http://" + host + "/RegisterMobile.php?UserName=" + userName + "&Password=" + password;
		
		return downloadToken(tokenUrl);
	}
	
	public String downloadRegisterToken(String tokenUrl) {		
		return downloadToken(tokenUrl);
	}
	
	public String downloadLicenseToken(String host, String userName, String productId, String licenseType) {
		String tokenUrl = "http://" + host + "/BuyContentMobile.php?UserName=" + userName + "&ProductId=" + productId + "&LicenseType=" + licenseType;
		
		return downloadToken(tokenUrl);
	}
	
	public String downloadLicenseToken(String tokenUrl) {		
		return downloadToken(tokenUrl);
	}
	
	/**
	 * Returns the response body as text only for status 200 with a body; any other status, a
	 * missing body or any exception yields null.
	 */
	public String downloadToken(String tokenUrl) {
		String result = null;
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(tokenUrl);
		
		HttpResponse getResponse;
		
		try {
			getResponse = httpClient.execute(getRequest);
			
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			// Any status other than exactly 200, including other 2xx codes, makes the method
			// return null.
			if(statusCode != HttpStatus.SC_OK ){
				LogMe.e("MarlinDrmManager", "statusCode is " + getResponse.getStatusLine().getStatusCode());
				return null;
			}
			HttpEntity getResponseEntity = getResponse.getEntity();
			if(getResponseEntity != null){
				try {
					// If reading the body fails, result stays null.
					result = EntityUtils.toString(getResponseEntity);
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				LogMe.e("MarlinDrmManager", "statusCode is 200, but entity is null");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public void onTransactionBegin(TransactionType transactionType) {
		LogMe.d("WasabiPlayer","BEGIN transaction of type " + transactionType);
	}
	
	@Override
	public void onTransactionEnd(TransactionType transactionType,
			int resultCode, String resultMessage, String details) {
		// The details argument is received but not included in the log line.
		LogMe.d("WasabiPlayer","END transaction of type " + transactionType + "\tresult code"
				+ resultCode + "\tresult string " + resultMessage);
	}
	
	@Override
	public void onTransactionProgress(TransactionType transactionType,
			int step, int numSteps) {
		LogMe.d("WasabiPlayer","PROGRESS transaction of type: " + transactionType + "\tstep " + step + " of " + numSteps);
	}
	
}
