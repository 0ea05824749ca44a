/*
 * Sends JSON requests to a GUM endpoint over HTTPS and keeps the connection state in static
 * fields: two controller addresses and the index choosing between them, the user ID and encrypted
 * password, the session ID and the lock increment number. setConnectInfo sets the addresses and
 * credentials and must run before the first request. login posts Auth/login without a session, and
 * execute captures the Session-ID header of the reply. getSessionID logs in on demand, so
 * gumRequest and lock need no explicit login. Every request goes through execute, which serialises
 * the request, opens a new connection, posts, checks the headers for an authorisation error and
 * parses the body.
 */
package lanvivan.sn2.sdl.com.gum.manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.Key;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lanvivan.sn2.sdl.com.SJsdlException;
import lanvivan.sn2.sdl.com.SJsdlFunctionManager;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;
import lanvivan.sn2.sdl.com.gum.data.SJsdlGUMRequestData;
import lanvivan.sn2.sdl.com.gum.data.SJsdlGUMResponseData;
import lanvivan.sn2.sdl.com.util.SJsdlLogUty;

/**
 * GUMとの通信を集約、GUMフォーマットに変換し、通信を行う
 * 
 */
public class SJsdlGumConnectionManager {
	private static final String CLASSNAME = "SJgcGumConnectionManager";
	
	public static String userID = "";
	
	/**
	 * Ciphertext written by setEncryptedPass and decrypted by createPassword at each login; it
	 * stays empty until setConnectInfo runs.
	 */
	private static byte[] encryptedPass = new byte[] {};
	
	/**
	 * Shared by the encrypt and decrypt steps, so both must use the same key and algorithm or a
	 * stored password cannot be recovered.
	 */
	private static String key = "KEY_PLACEHOLDER";
	private static String algo = "Blowfish";
	
	/**
	 * gumIndex selects the entry used to build the URL; setConnectInfo replaces the whole array,
	 * with non-IPv4 addresses already in brackets.
	 */
	public static String[] gumIP = {"192.168.0.16", "192.168.0.17"};
	private static int gumIndex = 0;
	private static final int gumIndexCtl1 = 0;
	private static final int gumIndexCtl2 = 1;

	/**
	 * Null means not logged in; execute fills it from the Session-ID header of a request sent
	 * without a session, and logout clears it.
	 */
	private static String sessionID = null;
	/**
	 * Non-null while a lock taken by lock(true) is held; a release sends it back and clears it.
	 */
	private static String incNum = null;
	
	/**
	 * 返却されるステータスコードが此れだったら、OKと見なす暫定リスト
	 */
	public static final String[] SUCCESS_RETCODE = {"30762-200000","30662-200000"};
	
	/**
	 * login returns no ID; it relies on execute storing the response header, so this can still
	 * return null if the login reply had no Session-ID.
	 */
	public static String getSessionID() throws SJsdlException{
		if(sessionID == null){
			login();
		}
		return sessionID;
	}
	
	/**
	 * コマンドデバイスのロック、ロック解除を行う。
	 * ロック時に取得したインクリメントナンバーを解除時に使用する
	 * @param isLock ロック状態
	 * @throws SJsdlException
	 */
	public static void lock(boolean isLock) throws SJsdlException{
		// Repeated lock(true) calls reuse the held number without sending a request. lock(false)
		// always sends a release, with a null incNumber if nothing is held, and clears incNum
		// before sending, so a failed release still drops the number.
		SJsdlLogUty.putLog(CLASSNAME, "lock", "Start(" + isLock + ")");

		if(isLock && incNum != null){
			SJsdlLogUty.putLog(CLASSNAME, "lock", "End.");
			//インクリメントナンバーがある場合、そのまま適用
			return;
		}
		SJsdlGUMRequestData req = new SJsdlGUMRequestData();
		req.setService("DKC");
		if(isLock){
			req.setAction("lock");
		} else {
			req.setAction("release");
			//アンロックの時だけ、インクリメントナンバー呼び出し
			req.getRequestMap().put("incNumber", incNum);
			incNum = null;
		}
		
		SJsdlGUMResponseData res = null;
		try {
			// getSessionID may log in first.
			res = execute(req, getSessionID());
		} catch (SJsdlException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			SJsdlLogUty.putError(CLASSNAME, "lock", "error occured", e);
			throw SJsdlFunctionManager.createException("21041-007006");
		}
		Object tempObj;
		//ロック時だけ、インクリメントナンバーを取得
		tempObj = res.getResponseMap().get("incNumber");
		// Only a lock reply's incNumber is kept; a release reply's is ignored, and a lock reply
		// without a string incNumber leaves incNum null.
		if(isLock && tempObj instanceof String){
			incNum = (String)tempObj;
		}
		SJsdlLogUty.putLog(CLASSNAME, "lock", "End.");
	}
	
	/**
	 * GUMパラメータを切り替え、再ログイン
	 * @param gumInd GUMパラメータを切り替える時のインデックス
	 */
	public static void changeGUMIndex(int gumInd) throws SJsdlException{
		// Logging out first makes the next request log in again against the newly selected
		// controller instead of reusing the old session.
		SJsdlLogUty.putLog(CLASSNAME, "login", "Start.");
		//現在のログイン状態を終了する
		logout();
		SJsdlGumConnectionManager.gumIndex = gumInd;
		SJsdlLogUty.putLog(CLASSNAME, "login", "End.");
	}
	/**
	 * セッションIDを取得する.<br />
	 * GUMからログイン時情報(ユーザーID=password)を取得する{"service  ":"Auth","action":"login","userId":"user26","password":"user26"}<br />
	 * このときのJSONののヘッダのセッションIDに記載された瞬間値を今後の通信に使う。
	 * @throws SJsdlException
	 */
	public static void login() throws SJsdlException{
		SJsdlLogUty.putLog(CLASSNAME, "login", "Start.");
		SJsdlGUMRequestData req = new SJsdlGUMRequestData();
		req.setService("Auth");
		req.setAction("login");
		req.getRequestMap().put("userId", userID);
		try {
			req.getRequestMap().put("password", createPassword());
		} catch (Exception e1) {
			e1.printStackTrace();
			SJsdlLogUty.putError(CLASSNAME, "login", "error occured", e1);
			throw SJsdlFunctionManager.createException();
		}
		// Failover: any failure on the current controller switches to the other and retries once.
		// If gumIndex is 1 and both attempts fail, the index moves to 0 for the retry and is set
		// to 0 again before the error is thrown, so the next login starts with the first
		// controller.
		try{
			execute(req, null);
		} catch(Exception e){
			int index;
			if(gumIndex==gumIndexCtl1){
				//コントローラ1で失敗したら、コントローラ2で試す
				index = gumIndexCtl2;
			} else {
				index = gumIndexCtl1;
			}
			e.printStackTrace();
			SJsdlFunctionManager.putError(CLASSNAME, "login", "Switch GUM Index(" + index+")" , e);
			changeGUMIndex(index);
			try{
				execute(req, null);
			} catch(Exception e2){
				changeGUMIndex(gumIndexCtl1);
				SJsdlLogUty.putError(CLASSNAME, "login", "error occured", e2);
				throw SJsdlFunctionManager.createException("21041-007006");
			}
		}
		SJsdlLogUty.putLog(CLASSNAME, "login", "End.");
	}
	
	/**
	 * GUMからログアウトする。　session-idを元に失効処理を行う。
	 * {"service":"Auth","action":"logout"}
	 */
	public static void logout(){
		SJsdlLogUty.putLog(CLASSNAME, "logout", "Start.");
		if(sessionID == null){
			//もともと未接続の場合はなにもせず処理を抜ける。
			SJsdlLogUty.putLog(CLASSNAME, "logout", "End(NOP).");
			return;
		}
		SJsdlGUMRequestData req = new SJsdlGUMRequestData();
		req.setService("Auth");
		req.setAction("logout");
		try{
			// sessionID is non-null here, so getSessionID cannot start a login.
			execute(req, getSessionID());
		} catch(Exception e){
			//ログアウトは例外発生してもスルー
			e.printStackTrace();
			SJsdlLogUty.putError(CLASSNAME, "logout", "error occured", e);
		}
		// Cleared even when the request failed, so the next getSessionID logs in again.
		sessionID = null;
		SJsdlLogUty.putLog(CLASSNAME, "logout", "End.");
	}

	/**
	 * GUMにリクエストしレスポンスを受け取る.<br />
	 * インクリメントナンバー会得など、GUMに対してのリクエストはこのメソッドで処理する。
	 * businessフォーマットに変換後のデータをGUMにリクエスト、レスポンス<br />
	 * Connection->POST->レスポンス
	 * @param req リクエスト
	 * @return レスポンス
	 */
	public static SJsdlGUMResponseData gumRequest(SJsdlGUMRequestData req) throws SJsdlException{
		SJsdlLogUty.putLog(CLASSNAME, "gumRequest", "Start.");
		SJsdlGUMResponseData res = null;
		try {
			res = execute(req, getSessionID());
		} catch (SJsdlException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			SJsdlLogUty.putError(CLASSNAME, "gumRequest", "error occured", e);
			throw SJsdlFunctionManager.createException("21041-007006");
		}
		
		//返却コードチェック
		boolean rightCode = false;
		//有効なのだけを抜粋
		for(String sucessCode: SUCCESS_RETCODE){
			
			if(sucessCode.equals(res.getReturnCode())){
				rightCode = true;
			}
		}
		// The release runs before the logout because it needs the session; failures in either are
		// only logged, so the caller always gets 21041-007006.
		if(!rightCode){
			SJsdlLogUty.putLog(CLASSNAME, "gumRequest", "Irregal ReturnCode:" + res.getReturnCode());
			try {
				lock(false);
			} catch (Exception e) {
				e.printStackTrace();
				SJsdlLogUty.putError(CLASSNAME, "gumRequest", "error occured", e);
			}
			try {
				logout();
			} catch (Exception e) {
				e.printStackTrace();
				SJsdlLogUty.putError(CLASSNAME, "gumRequest", "error occured", e);
			}
			throw SJsdlFunctionManager.createException("21041-007006");
		}
		SJsdlLogUty.putLog(CLASSNAME, "gumRequest", "End.");
		return res;
	}
	/**
	 * GUMにリクエストしレスポンスを受け取る.<br />
	 * Connection->POST->レスポンス
	 * @param gumReq JSONリクエスト
	 * @param sessionID セッションIDが必要な場合に指定
	 * @return GUMからのレスポンス
	 */
	 private static SJsdlGUMResponseData execute(SJsdlGUMRequestData gumReq, String sessionID) throws Exception{
		SJsdlLogUty.putLog(CLASSNAME, "execute", "Start.");
		
		// Serialised once, so the same text sets Content-Length and is posted.
		String reqStr = gumReq.getJSONData();
		
		//本処理
		URLConnection con = createSSLConnection(reqStr, sessionID);
 		// The connect and the POST body must be complete before getHeaderFields and getInputStream
 		// read the reply.
 		con.connect();
		doPOST(reqStr, con.getOutputStream());
		
		Map<String, List<String>> header = con.getHeaderFields();
		String headKey = "", headValue = "";
		boolean sessionOK = true;
		//簡易的なUnauthorizedの正規表現
		Pattern authPattern = Pattern.compile(".*Unauthorized.*");
		Matcher authMatcher;
        // Logs every header with the Session-ID value masked; that key match ignores case, while
        // the Status check below is case-sensitive.
        for(Iterator<String> it = header.keySet().iterator(); it.hasNext();){
        	headKey = it.next();
        	if("Session-ID".equalsIgnoreCase(headKey)){
        		//セッションIDはログに出さない
        		SJsdlLogUty.putLog(CLASSNAME, "execute", headKey + ": ***");
        	} else {
        		SJsdlLogUty.putLog(CLASSNAME, "execute", headKey + ": " + header.get(headKey));
        	}
        	// A Status value with Unauthorized anywhere in it, since the pattern wraps the word in
        	// .*, marks the session invalid and throws 21041-007007 before the body is read; one
        	// match is enough, so the loop stops there.
        	if("Status".equals(headKey)){
        		//GUMはヘッダのStausに認証エラーを含む場合、認証NG
        		for(Iterator<String> it2 = header.get(headKey).iterator(); it2.hasNext(); ){
        			headValue = it2.next();
        			authMatcher = authPattern.matcher(headValue);
        			if(authMatcher.matches()){
        				sessionOK =false;
        				//被っても無駄なのでbreak
        				break;
        			}
        		}
        	}
        }
        //セッション無効の場合
        if(!sessionOK){
        	//マズかった場合はエラーを吐く
        	throw SJsdlFunctionManager.createException("21041-007007");
        }
        //セッション新規の場合のみ
		if(sessionID==null && header.get("Session-ID")!=null && header.get("Session-ID").size() > 0){
			// The parameter shadows the field, so only calls made without a session, such as
			// login, store the first Session-ID value; calls that send a session never overwrite
			// it.
			SJsdlGumConnectionManager.sessionID = header.get("Session-ID").get(0);
		}		
		
		SJsdlGUMResponseData res = new SJsdlGUMResponseData();
		
		String tempSt;
		// The body is decoded with the JISAutoDetect charset, and each line goes to setJSONData on
		// its own, so the reply is expected as one JSON object per line and later lines overwrite
		// earlier values.
		BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "JISAutoDetect"));
		try {
			for(tempSt = br.readLine(); null != tempSt; tempSt = br.readLine()){
				SJsdlLogUty.putLog(CLASSNAME, "execute", "Response:"+tempSt);
				//テキストをレスポンスデータに展開
				res.setJSONData(tempSt);
			}
		} finally {
			br.close();
		}
		SJsdlLogUty.putLog(CLASSNAME, "execute", "End.");
		
		return res;
	}
	/**
	 * SSLConnectionを作成する.<br />
	 * １セッション１Connection
	 * @param json JSONテキスト
	 * @return SSLConnection
	 * @throws Exception
	 */
	private static HttpsURLConnection createSSLConnection(String json, String sessionID) throws Exception{
		SJsdlLogUty.putLog(CLASSNAME, "createSSLConnection", "Start.");
		//SSLConnectionのパラメータ指示
		HttpsURLConnection connection = (HttpsURLConnection)new URL("https://"+ gumIP[gumIndex]  +"/cgi-bin/easygui.cgi").openConnection();
		
		// SSLSocketFactory のセットと HostnameVerifier のセットは、オープン前にしないとエラーとなる。
		connection.setSSLSocketFactory(createSSLFactory());
		// Delegates to the default verifier, so host name checking behaves as it does for a plain
		// HttpsURLConnection.
		connection.setHostnameVerifier(new HostnameVerifier() {
	        /**
	         * 証明書がホスト名(IPアドレス)に合わない場合に呼ばれ、既定のHostnameVerifierに従い拒否します
	         * @param hostname ホスト名
	         * @param session セッション
	         * @return 既定のHostnameVerifierの結果
	         */
			public boolean verify(String hostname, SSLSession session) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
		});
		
		
		//HTTPのHeaderパラメータ
		connection.setRequestMethod("POST"); 
		connection.setDoOutput(true); 
		// With redirects off, a 3xx reply comes back as it is instead of being followed.
		connection.setInstanceFollowRedirects(false);//ここが重要
		connection.setRequestProperty("Accept-Language", "ja-JP,en;q=0.7,en-US;q=0.3");
        connection.setRequestProperty("Content-Length", Integer.toString(json.length()));
        connection.setRequestProperty("Accept" , "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // login and other calls without a session send no Session-ID header, which is what lets
        // execute take the server's new one.
        if(sessionID!=null){
        	//sessionIDはnull以外ならつるす
            connection.setRequestProperty("Session-ID", sessionID);
        }
        
    	SJsdlLogUty.putLog(CLASSNAME, "createSSLConnection", "End.");
        
        return connection;
	}
	 
	 /**
	  * 開発用HTTP
	  * @param json
	  * @param sessionID
	  * @throws Exception
	  */
	private static HttpURLConnection createConnection(String json, String sessionID) throws Exception{
		SJsdlLogUty.putLog(CLASSNAME, "createConnection", "Start.");
		//Connectionのパラメータ指示
		HttpURLConnection connection = (HttpURLConnection)new URL("http://"+ gumIP[gumIndex]  +"/cgi-bin/easygui.cgi").openConnection();
		
		//HTTPのHeaderパラメータ
		connection.setRequestMethod("POST"); 
		connection.setDoOutput(true); 
		connection.setInstanceFollowRedirects(false);//ここが重要
		connection.setRequestProperty("Accept-Language", "ja-JP,en;q=0.7,en-US;q=0.3");
        connection.setRequestProperty("Content-Length", Integer.toString(json.length()));
        connection.setRequestProperty("Accept" , "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        if(sessionID!=null){
        	//sessionIDはnull以外ならつるす
            connection.setRequestProperty("Session-ID", sessionID);
        }
        
    	SJsdlLogUty.putLog(CLASSNAME, "createConnection", "End.");
        
        return connection;
	}
	
	/**
	 * Closing the writer flushes it and closes the connection's output stream, which ends the
	 * request body; the text is encoded as UTF-8.
	 */
	private static void doPOST(String json, OutputStream outStream) throws Exception {
		SJsdlLogUty.putLog(CLASSNAME, "doPOST", "Start.");
		//JSONテキストの設定
		PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outStream, "utf-8")));
		
		out.print(json);
		out.close();   
		
    	SJsdlLogUty.putLog(CLASSNAME, "doPOST", "End.");
		
	}
	
	/**
	 * JDK既定のTrustManager(javax.net.ssl.trustStore、未指定ならcacerts)で
	 * サーバー証明書をチェックするSSL用 ソケットファクトリを作成.
	 * @return ソケットファクトリ
	 * @throws Exception
	 */
	private static SSLSocketFactory createSSLFactory() throws Exception {
		// A null KeyStore makes the factory use the default trust store; the wrapper below only
		// forwards each check to the first trust manager it returns.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore)null);
		final X509TrustManager defaultX509TrustManager = (X509TrustManager)factory.getTrustManagers()[0];
		final X509TrustManager checkX509TrustManager = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] cert, String auth) throws CertificateException {
				defaultX509TrustManager.checkClientTrusted(cert, auth);
			}

			public X509Certificate[] getAcceptedIssuers() {
				return defaultX509TrustManager.getAcceptedIssuers();
			}

			public void checkServerTrusted(X509Certificate[] cert, String auth) throws CertificateException {
				defaultX509TrustManager.checkServerTrusted(cert, auth);
			}
		};
		
		SSLContext context = SSLContext.getInstance("SSL");
		// A new context is built for each connection, with the forwarding trust manager and a new
		// SecureRandom.
		context.init(null, new TrustManager[] { checkX509TrustManager }, new SecureRandom());

		return context.getSocketFactory();
	}
	/**
	 * Encrypts with the fixed key and keeps only the ciphertext; getBytes uses the platform
	 * default charset, as does the String built in createPassword, so the round trip relies on
	 * both running under the same default.
	 */
	public static void setEncryptedPass(String pass) throws Exception{
		Key k = new SecretKeySpec(key.getBytes(),algo);
		Cipher cipher = Cipher.getInstance(algo);
		cipher.init(Cipher.ENCRYPT_MODE, k);
        encryptedPass = cipher.doFinal(pass.getBytes());
    }
	
	/**
	 * Reverses setEncryptedPass; login calls it each time it builds the request.
	 */
	public static String createPassword() throws Exception{
        Key k = new SecretKeySpec(key.getBytes(),algo);
        Cipher cipher = Cipher.getInstance(algo);
		cipher.init(Cipher.DECRYPT_MODE, k);
        byte[] decrypted = cipher.doFinal(encryptedPass); 
		String password = new String(decrypted); 
        return password;
	}

	/**
	 * Logs out first so a session from the previous device is not reused. IPv4 addresses are used
	 * as given and any other type is wrapped in brackets for the URL host, so an address a becomes
	 * [a]. gumIndex is kept, so the next login uses the same slot in the new array.
	 */
	public static void setConnectInfo(SJsdlUnitData unitData) throws Exception {
		SJsdlLogUty.putLog(CLASSNAME, "setGUMConnectInfo", "Start.");
		//設定したら、一回ログアウト
		logout();
		String[] gumIP = {"",""};
		if("IPv4".equals(unitData.getGumIPType(0))){
			gumIP[0] = unitData.getGumIP(0);
		} else {
			gumIP[0] = "[" + unitData.getGumIP(0) + "]";
		}
		if("IPv4".equals(unitData.getGumIPType(1))){
			gumIP[1] = unitData.getGumIP(1);
		} else {
			gumIP[1] = "[" + unitData.getGumIP(1) + "]";
		}
		
		SJsdlGumConnectionManager.gumIP = gumIP;
		SJsdlGumConnectionManager.userID = unitData.getUserID();
		setEncryptedPass(unitData.getPass());
		
		SJsdlLogUty.putLog(CLASSNAME, "setGUMConnectInfo", "finish.");
	}

}
