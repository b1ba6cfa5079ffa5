/*
 * Sends the app's requests to one server whose root is given at construction, and appends every
 * path argument straight onto that root. Request objects go out as a JSON string in a parameter
 * named json, either in the query string (webGet) or in a form body (okPostForJson). webPost and
 * webPostList take the URL-decoded reply, parse it into a response envelope with a caller-supplied
 * TypeReference, and turn a non-zero error code into a RepoException. upload sends a file as a
 * multipart form and returns the URL the server reports. All calls block until the reply arrives,
 * so they need to run off Android's main thread.
 */
package com.cydelio.shoes.data;

import android.text.Html;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebApi {

  private ObjectMapper objectMapper = new ObjectMapper();
  /**
   * Reassigned by each webGet and postForJson call, so it only ever points at the most recent of
   * those connections.
   */
  private HttpURLConnection connection;
  private String baseUrl;
  private OkHttpClient httpClient;

  public WebApi(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public String webGet(String url, Object input) throws Exception {
    String json = objectMapper.writeValueAsString(input);

    // The JSON is percent-encoded so that quotes, braces and spaces survive in the query; for
    // example {"a":1} becomes %7B%22a%22%3A1%7D.
    String urlStr = baseUrl + url + "?json=" + URLEncoder.encode(json, "utf-8");
    connection = (HttpURLConnection) new URL(urlStr).openConnection();
    connection.setRequestMethod("GET");
    connection.connect();

    InputStream inputStream;
    try {
      inputStream = connection.getInputStream();
      InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
      BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

      String line;
      String result = "";
      while ((line = bufferedReader.readLine()) != null) {
        // Every line gets a newline appended, so even a one-line body comes back with a trailing
        // newline.
        result += line + "\n";
      }
      bufferedReader.close();
      return result;
    } finally {
      connection.disconnect();
    }
  }

  public <T> T webPost(String url, HttpInput input, TypeReference<HttpOutput<T>> typeRef) throws Exception {
    String json = okPostForJson(url, input);
    printLongString(url + " : " + json);

    // The envelope's errorCode decides the outcome: 0 returns the data part, and any other value
    // throws RepoException with the server's message, which may be null here.
    HttpOutput<T> output = objectMapper.readValue(json, typeRef);
    if (output.getErrorCode() != 0) {
      throw new RepoException(output.getErrorMsg());
    } else {
      return output.getData();
    }
  }

  public <T> List<T> webPostList(String url, HttpInput input, TypeReference<HttpOutputList<T>> typeRef) throws Exception {
    String json = okPostForJson(url, input);
    printLongString(url + " : " + json);

    HttpOutputList<T> output = objectMapper.readValue(json, typeRef);
    if (output.getErrorCode() != 0) {
      // Unlike webPost, a null server message is replaced with a fixed text, so the exception here
      // always carries a message.
      String errorMsg = output.getErrorMsg() == null ? "请求出错" : output.getErrorMsg();
      throw new RepoException(errorMsg);
    } else {
      return output.getList();
    }
  }

  private String okPostForJson(String url, HttpInput input) throws Exception {
    OkHttpClient client = new OkHttpClient();
    String json = objectMapper.writeValueAsString(input);
    RequestBody requestBody = new FormBody.Builder().add("json", json).build();
    Request request = new Request.Builder().url(baseUrl + url).post(requestBody).build();
    // the request body may hold credentials, so only the url is logged
    LogUtils.i("okPostForJson  : =================value url========================== " + baseUrl + url);
    Call call = client.newCall(request);
    try {
      // execute() is synchronous and waits for the full reply on the calling thread, using a
      // client newly built with OkHttp's default timeouts.
      Response response = call.execute();
      String responseText = response.body().string();
      // The reply is URL-decoded before parsing, so the server is expected to percent-encode it; a
      // literal plus sign becomes a space, so a+b%2Bc decodes to "a b+c".
      return URLDecoder.decode(responseText, "utf-8");
    } catch (IOException e) {
      // IO failures are printed and then rethrown unchanged, so callers of webPost and webPostList
      // still see them.
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Posts the same json= body over HttpURLConnection with 30-second connect and read timeouts. It
   * joins the reply lines with nothing between them, URL-decodes and logs the result, and returns
   * null instead of throwing on any failure.
   */
  private String postForJson(String urlStr, HttpInput input) {
    OutputStream outputStream = null;
    InputStream inputStream = null;
    try {
      URL url = new URL(baseUrl + urlStr);
      connection = (HttpURLConnection) url.openConnection();
      connection.setReadTimeout(30000);
      connection.setConnectTimeout(30000);
      connection.setRequestProperty("connection", "Keep-Alive");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setDoInput(true);
      outputStream = connection.getOutputStream();
      OutputStreamWriter outputStreamWriter =
          new OutputStreamWriter(outputStream);
      String encoded = objectMapper.writeValueAsString(input);
      String message = "json=" + encoded;
      outputStreamWriter.write(message);
      outputStreamWriter.flush();

      inputStream = connection.getInputStream();

      InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
      BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

      String line;
      String result = "";
      while ((line = bufferedReader.readLine()) != null) {
        result += line;
      }
      result = URLDecoder.decode(result, "utf-8");

      // the request body may hold credentials, so only the url is logged
      Log.e("shoe", urlStr);
      Log.e("shoe", result);

      return result;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Returns the server-side URL of the uploaded file, or null when the reply has no extra map,
   * when the url entry is missing or not a string, or when any step throws.
   */
  public String upload(String filePath, String url) {

    File file = new File(filePath);
    MediaType mediaType = MediaType.parse("application/octet-stream");
    RequestBody fileBody = RequestBody.create(mediaType, file);

    MultipartBody multipartBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("image", "shoe.jpg", fileBody)
        .addFormDataPart("type", "header")
        .build();

    Request request = new Request.Builder().url(baseUrl + url).post(multipartBody).build();

    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build();

    try {
      Response response = client.newCall(request).execute();
      String responseText = response.body().string();
      // HTML entities in the reply are unescaped before URL decoding, so the JSON parser sees
      // plain characters such as quotes.
      responseText = Html.fromHtml(responseText).toString();
      String json = URLDecoder.decode(responseText, "utf-8");
      HttpOutputMapper output = objectMapper.readValue(json, HttpOutputMapper.class);

      if (output.getExtra() == null) {
        return null;
      } else {
        return (String) output.getExtra().get("url");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void printLongString(String text) {
    // Long text is split into 500-character pieces that are logged one after another, each
    // labelled with its 1-based start; 1200 characters log as pieces starting at 1, 501 and 1001,
    // and the last piece is 200 long.
    if (text.length() > 500) {
      String substring = "";
      int i = 0;
      while (i < text.length()) {
        if (i + 500 < text.length()) {
          substring = text.substring(i, i + 500);
          LogUtils.e("response" + "第"+(i+1)+"开始log==========" + substring);
        } else {
          substring = text.substring(i);
          LogUtils.e("response" + "第"+(i+1)+"开始log==========" + substring);
        }
       i = i + 500;
      }
    }else {
      LogUtils.e("response" + "==========" + text);
    }
  }

}
