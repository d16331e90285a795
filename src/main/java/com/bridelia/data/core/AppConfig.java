/*
 * Keeps one shared configuration object. loadConfig reads config/config.xml from the app assets,
 * and parseConfig copies the child elements of its first item element into a string map. getConfig
 * and its aliases getValue, getUrl and getString look values up in that map by element name. The
 * same object also carries the HTTPS verification flag that HttpsClientHelper reads, and stores a
 * response callback and a request-parameter processor, which are only set and returned here. Until
 * loadConfig has run, every lookup returns null.
 */
package com.bridelia.data.core;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 配置管理器 <br>
 * 用于操作系统的配置管理
 * 
 */
public class AppConfig {
	private static final String TAG = "ConfigureManager";

	// 本类的实例
	private static AppConfig instance = null;

	// 缓存所有的系统配置
	private Map<String, String> configMap = new HashMap<String, String>();

	// XML文档解析器
	private DocumentBuilder documentBuilder;
	
	/**
	 * 是否需要验证https证书<br>
	 * 默认为false
	 */
	private boolean needVerifyServer;
	
	/**
	 * 对服务器响应的回调处理
	 */
	private ResponseCallback resultCallback;
	
	/**
	 * 对请求参数的Map集合的处理器
	 */
	private RequestParamsProcessor paramsProcessor;
	
	/**
	 * 设置是否需要验证https证书
	 */
	public void setNeedVerifyServer(boolean needVerifyServer) {
		this.needVerifyServer = needVerifyServer;
	}
	
	public void setNeedVerifyCert(boolean needVerifyCert) {
		setNeedVerifyServer(needVerifyCert);
	}

	public boolean getNeedVerifyServer(){
		return needVerifyServer;
	}

	public void setResultCallback(ResponseCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	public ResponseCallback getResultCallback() {
		return resultCallback;
	}

	/**
	 * 对请求参数Map的处理器
	 */
	public void setParamsProcessor(RequestParamsProcessor paramsProcessor) {
		this.paramsProcessor = paramsProcessor;
	}

	public void setRequestParams(RequestParamsProcessor paramsProcessor) {
		setParamsProcessor(paramsProcessor);
	}

	public RequestParamsProcessor getParamsProcessor() {
		return paramsProcessor;
	}

	/**
	 * 获取本类的实例
	 * 
	 * @return AppConfig
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * 获取一个XML文档解析器
	 * 
	 * @return DocumentBuilder
	 */
	public DocumentBuilder getDocumentBuilder() {
		// The builder is created once and reused; if the factory throws, the error is logged and
		// null is returned, so the next call tries again.
		if (documentBuilder == null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				documentBuilder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return documentBuilder;
	}

	/**
	 * 获取指定名称的配置项的值
	 * 
	 * @param itemName
	 *            配置项名称
	 * @return String 返回配置项的值
	 */
	public String getConfig(String itemName) {
		return configMap.get(itemName);
	}

	public String getValue(String itemName) {
		return getConfig(itemName);
	}

	public String getUrl(String itemName) {
		return getConfig(itemName);
	}

	public String getString(String itemName) {
		return getConfig(itemName);
	}

	/**
	 * 加载Assets下的配置文件
	 */
	public void loadConfig(AssetManager assetManager) {
		InputStream is = null;
		try {
			// 获取资源文件的输入流对象
			is = assetManager.open("config/config.xml");
		} catch (IOException e) {
			// If opening fails, is stays null; the parse below then fails and is logged by the
			// second catch, so the map is left as it was instead of an exception reaching the
			// caller.
			Log.e(TAG, "读取配置文件失败！");
		}
		// 利用XML解析器对配置文件进行解析
		try {
			// This fills the shared instance's map, whichever instance loadConfig was called on.
			getInstance().parseConfig(is);
		} catch (Exception e) {
			Log.e(TAG, "初始化配置失败！");
		}
		// 关闭输入流文件资源文件
		if (is != null) {
			try {
				is.close();
			} catch (Exception e2) {
				Log.e(TAG, "配置文件引用释放失败！");
			}
		}
	}

	/**
	 * 解析配置文件
	 */
	public void parseConfig(InputStream inputStream) throws Exception {
		// Parse errors propagate to the caller; loadConfig catches and logs them.
		org.w3c.dom.Document document = getDocumentBuilder().parse(inputStream);
		Element rootElement = document.getDocumentElement();
		// 获取根节点下所有 item 节点列表
		NodeList items = rootElement.getElementsByTagName("item");
		// getElementsByTagName searches all descendants, so an item element at any depth counts;
		// with none found, the map is left untouched.
		if (items == null || items.getLength() == 0) {
			return;
		}
		// 获取第一个 item 标签的子节点
		NodeList itemInfo = ((org.w3c.dom.Element) items.item(0))
				.getChildNodes();
		// 循环遍历配置项目
		for (int i = 0; i < itemInfo.getLength(); i++) {
			org.w3c.dom.Node node = itemInfo.item(i);
			// Text and comment nodes between elements are skipped; for <a>1</a><b>2</b> inside the
			// first item, the map gains a→"1" and b→"2", and getTextContent joins all nested text
			// of an element.
			if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				String key = node.getNodeName();
				String value = node.getTextContent();
				configMap.put(key, value);
				Log.d(key, value);
			}
		}
	}
}
