/*
 * Holds one GUM response as three header strings and a body map, and converts it from and to JSON
 * laid out as {"header":{service, action, returnCode}, "body":{...}}. setJSONData fills the fields
 * from such text, getJSONData rebuilds the text, and the getters and setters give direct access in
 * between.
 */
package lanvivan.sn2.sdl.com.gum.data;

import java.util.HashMap;
import java.util.Map;

import lanvivan.sn2.sdl.com.gum.util.SJsdlTextConvertUtility;

/**
 * GUMからのレスポンスを抽象化する
 * 
 */
public class SJsdlGUMResponseData {
	/**
	 * サービス名
	 */
	private String service = "";
	
	/**
	 * サービスに対するアクション
	 */
	private String action = "";
	/**
	 *  リターンコード
	 */
	private String returnCode = "";
	/**
	 * レスポンスマップ
	 */
	private Map<String, Object> responseMap = new HashMap<String, Object>();

	/**
	 * JSON形式のデータからレスポンスを展開する
	 * @param jsonText JSON形式のテキスト
	 */
	public void setJSONData(String jsonText) {
		//テキストからオブジェクトに変換
		Object obj = SJsdlTextConvertUtility.convJSON2Object(jsonText);
		//最初にキャストする。
		Map<String, Object> tempMap = SJsdlTextConvertUtility.castMap(obj);
		
		//ヘッダ情報取得
		obj = tempMap.get("header");
		// A header value that is absent or not a string leaves the current field as it was, which
		// is the empty string on a new object; the body map is replaced on every call, with or
		// without a header.
		if(obj instanceof Map){
			Map<String, Object> headerMap = SJsdlTextConvertUtility.castMap(obj);
			obj = headerMap.get("service");
			if(obj instanceof String){
				this.service = (String)obj;
			}
			obj = headerMap.get("action");
			if(obj instanceof String){
				this.action = (String)obj;
			}
			obj = headerMap.get("returnCode");
			if(obj instanceof String){
				this.returnCode = (String)obj;
			}
		}
		//レスポンスデータ取得
		responseMap = SJsdlTextConvertUtility.castMap(tempMap.get("body"));
	}
	
	/**
	 * JSON形式テキストを生成する。
	 * @return JSONテキスト
	 */
	@SuppressWarnings("unchecked")
	public String getJSONData() {
		// Uses the same header/body layout that setJSONData reads, so text produced here parses
		// back into the same three header fields and body.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		Map<String, Object> tempMap = new HashMap<String, Object>();
		//ヘッダーセッション
		tempMap.put("service", service);
		tempMap.put("action", action);
		tempMap.put("returnCode", returnCode);
		requestMap.put("header", tempMap);
		// The body map is put in by reference, not copied.
		requestMap.put("body", responseMap);
		//メインのマップからJSON文字列に変換
		return SJsdlTextConvertUtility.convObject2JSON(requestMap);
	}

	/**
	 * @return service
	 */
	public String getService() {
		return service;
	}

	/**
	 * @param service セットする service
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * @return action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action セットする action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return returnCode
	 */
	public String getReturnCode() {
		return returnCode;
	}

	/**
	 * @param returnCode セットする returnCode
	 */
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * @return responseMap
	 */
	public Map<String, Object> getResponseMap() {
		// Returns the live map, so changes a caller makes show up in later getJSONData output.
		return responseMap;
	}

	/**
	 * @param responseMap セットする responseMap
	 */
	public void setResponseMap(Map<String, Object> responseMap) {
		this.responseMap = responseMap;
	}
}
