/*
 * Builds one HTTP GET, POST or PUT call from a base URL plus queued path segments, query
 * parameters, headers and an optional body. It runs the call synchronously with Apache HttpClient
 * and keeps the status code, reason phrase, body text and timing for the getters. Callers add
 * parts with the Add methods, call Execute, then read the results. Transport failures inside
 * executeRequest are printed, not thrown, so the result fields keep their earlier values, which
 * are null and 0 on a fresh instance.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RestClient {
  //@formatter:off
	public enum RequestMethod {
		GET, POST, PUT
	};
	//@formatter:on
  private boolean isjsonContent = false;

  public boolean isIsjsonContent() {
    return isjsonContent;
  }

  public void setIsjsonContent(boolean isjsonContent) {
    this.isjsonContent = isjsonContent;
  }

  private ArrayList<NameValuePair> paramsBody;
  private ArrayList<NameValuePair> headers;
  private ArrayList<NameValuePair> paramsUrl;
  private ArrayList<String> paths;

  private String url;

  private int responseCode;
  private String message;
  /**
   * Raw body set by AddBodyString; when non-null it takes precedence over paramsBody for POST and
   * PUT.
   */
  private String bodyToSend = null;

  /**
   * Milliseconds spent in client.execute only; reading the body is not counted.
   */
  long responseTime = 0;

  private String response;

  public String getResponse() {
    return response;
  }

  public String getErrorMessage() {
    return message;
  }

  public long getResponseTime() {
    return responseTime;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public RestClient(String url) {
    this.url = url;
    this.paramsBody = new ArrayList<NameValuePair>();
    this.headers = new ArrayList<NameValuePair>();
    this.paramsUrl = new ArrayList<NameValuePair>();
    this.paths = new ArrayList<String>();
    this.response = null;
  }

  /** Add params who are writted in body **/
  public void AddParamBody(String name, String value) {
    paramsBody.add(new BasicNameValuePair(name, value));
  }

  /** Add params used in url **/
  public void AddParamInUrl(String name, String value) {
    paramsUrl.add(new BasicNameValuePair(name, value));
  }

  /** Add paths **/
  public void AddPaths(String path) {
    paths.add(path);
  }

  /** Add headers **/
  public void AddHeader(String name, String value) {
    headers.add(new BasicNameValuePair(name, value));
  }

  /** Add string body **/
  public void AddBodyString(String string) {
    bodyToSend = string;
  }

  /**
   * Execute request directly with a RequestMethod
   * 
   * @param method
   * @throws Exception
   */
  public void Execute(RequestMethod method) throws Exception {
    String combinedParams = "";

    // Names are added as given and only values are URL-encoded. The length check leaves out the
    // ampersand for the first pair, because at that point the string is just the question mark.
    // Pairs (q, a b) and (n, 1) give ?q=a+b&n=1.
    if (!paramsUrl.isEmpty()) {
      combinedParams += "?";
      for (NameValuePair p : paramsUrl) {
        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
        if (combinedParams.length() > 1) {
          combinedParams += "&" + paramString;
        } else {
          combinedParams += paramString;
        }
      }
    }

    String urlPath = "";

    if (!paths.isEmpty()) {
      if (!url.endsWith("/")) {
        urlPath += "/";
      }
      for (String path : paths) {
        path = path.replace(" ", "%20");
        if (urlPath.length() > 0 && !urlPath.endsWith("/")) {
          urlPath += "/" + path;
        } else {
          urlPath += path;
        }
      }
    }

    String fullUrl = url + urlPath + combinedParams;

    switch (method) {
    // GET sends only headers; any string body or body parameters are ignored.
    case GET: {
      HttpGet request = new HttpGet(fullUrl);
      // add headers
      for (NameValuePair h : headers) {
        request.addHeader(h.getName(), h.getValue());
      }
      executeRequest(request, url);
      break;
    }
    case POST: {
      HttpPost request = new HttpPost(fullUrl);
      // add headers

      for (NameValuePair h : headers) {
        request.addHeader(h.getName(), h.getValue());
      }

      HttpEntity bodyContent = null;
      // A string body wins over body parameters. The parameters become a form-encoded entity only
      // when no string body is set, and with neither set no entity is attached.
      if (bodyToSend != null) {
        StringEntity stringEntity;
        if (isIsjsonContent()) {
          stringEntity = new StringEntity(bodyToSend, "UTF-8");
          stringEntity.setContentType("application/json");
        } else {
          stringEntity = new StringEntity(bodyToSend);
        }

        bodyContent = stringEntity;
      } else if (!paramsBody.isEmpty()) {
        bodyContent = new UrlEncodedFormEntity(paramsBody);
      }

      if (bodyContent != null) {
        request.setEntity(bodyContent);
      }
      executeRequest(request, url);
      break;
    }

    // PUT builds its body the same way as POST.
    case PUT: {
      HttpPut request = new HttpPut(fullUrl);

      // add headers
      for (NameValuePair h : headers) {
        request.addHeader(h.getName(), h.getValue());
      }

      HttpEntity bodyContent = null;
      if (bodyToSend != null) {
        StringEntity stringEntity;
        if (isIsjsonContent()) {
          stringEntity = new StringEntity(bodyToSend, "UTF-8");
          stringEntity.setContentType("application/json");
        } else {
          stringEntity = new StringEntity(bodyToSend);
        }

        bodyContent = stringEntity;
      } else if (!paramsBody.isEmpty()) {
        bodyContent = new UrlEncodedFormEntity(paramsBody);
      }

      if (bodyContent != null) {
        request.setEntity(bodyContent);
      }

      executeRequest(request, url);
      break;
    }
    }
  }

  /**
   * Counts SSL retries across calls on this instance; it is reset to 0 only when the retry also
   * fails.
   */
  private int sslRetries = 0;

  private void executeRequest(HttpUriRequest request, String url) {
    HttpResponse httpResponse;

    // A new client is created for each call, including the SSL retry.
    HttpClient client = new DefaultHttpClient();

    try {
      long startTime = System.currentTimeMillis();
      httpResponse = client.execute(request);
      responseTime = System.currentTimeMillis() - startTime;

      responseCode = httpResponse.getStatusLine().getStatusCode();
      message = httpResponse.getStatusLine().getReasonPhrase();

      HttpEntity entity = httpResponse.getEntity();

      // Without an entity, response keeps whatever an earlier call stored.
      if (entity != null) {
        InputStream instream = entity.getContent();
        response = convertStreamToString(instream);
        instream.close();
      }

    } catch (ClientProtocolException e) {
      client.getConnectionManager().shutdown();
      e.printStackTrace();
    } catch (SSLException e) {
      // The first SSLException sends the same request again once. A second failure gives up,
      // prints the error and resets the counter.
      client.getConnectionManager().shutdown();
      // retry once on SSL failure
      if (sslRetries == 0) {
        sslRetries++;
        executeRequest(request, url);
      } else {
        sslRetries = 0;
        e.printStackTrace();
      }
    } catch (IOException e) {
      client.getConnectionManager().shutdown();
      e.printStackTrace();
    }
  }

  /**
   * Reads the stream line by line with the platform default charset and adds a newline after each
   * line, so all line endings become \n and non-empty output ends with one. On a read error it
   * returns what was read so far, and the stream is closed in either case.
   */
  private static String convertStreamToString(InputStream is) {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    String line = null;
    try {
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return sb.toString();
  }

}
