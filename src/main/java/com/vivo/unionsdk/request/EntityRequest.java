/*
 * Wraps one Volley request whose response a ResponseParser turns into a LoadResult for a
 * RequestCallback. The constructor copies the params and marks the request as signed when they
 * already carry s. For requests other than POST, getUrl appends and signs the params; for POST,
 * getParams adds a signing pair to the form. parseNetworkResponse decodes the body and calls
 * ResponseParser.parse. Volley then hands the result to deliverResponse, or the failure to
 * deliverError, which maps it to a RequestError type, logs it, may show a toast and calls
 * onFailure. cancel clears the callback, and both deliver methods check for that.
 */
package com.vivo.unionsdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.Wave;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class EntityRequest extends Request {
   private String cachedUrl;
   protected Context context;
   private RequestCallback listener;
   protected HashMap params;
   private ResponseParser parser;
   private boolean signed = false;

   public EntityRequest(Context context, int method, String url, HashMap params, RequestCallback listener, ResponseParser parser) {
      super(method, url, null);
      this.context = context.getApplicationContext();
      this.listener = listener;
      this.parser = parser;
      // Sets a 10000 ms timeout, 0 retries and a backoff multiplier of 1.0, so each request makes
      // exactly one attempt.
      this.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
      // The caller's map is copied, so later signing in getParams() does not change it.
      this.params = new HashMap();
      if (params != null) {
         this.params.putAll(params);
         // Volley refuses a form with a null value: a parameter without one is not sent.
         this.params.values().removeAll(Collections.singleton(null));
      }

      // A caller-supplied non-empty s means the request is already signed, so neither getUrl nor
      // getParams adds another signature.
      this.signed = !TextUtils.isEmpty((CharSequence)this.params.get("s"));
   }

   @Override
   protected final Response parseNetworkResponse(NetworkResponse networkResponse) {
      Response parsed = null;
      try {
         LoadResult result = null;
         // The charset comes from the Content-Type header and falls back to utf-8 when the header
         // names none.
         String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
         ResponseParser responseParser = this.parser;
         if (responseParser != null) {
            result = responseParser.parse(json);
         }

         // A missing parser, or a parser that returns null, becomes a ParseError with the message
         // "Parsed Entity is null!".
         if (result != null) {
            result.setExtras(networkResponse.headers);
            // The response headers are kept as extras, and Volley's cache entry is built from
            // those headers.
            parsed = Response.success(result, HttpHeaderParser.parseCacheHeaders(networkResponse));
         } else {
            parsed = Response.error(new ParseError(new Exception("Parsed Entity is null!")));
         }
      } catch (UnsupportedEncodingException e) {
         parsed = Response.error(new ParseError(e));
      } catch (JSONException e) {
         parsed = Response.error(new ParseError(e));
      } catch (RequestException e) {
         // Passed on unwrapped so deliverError can read the parser's RequestError.
         parsed = Response.error(e);
      } catch (Exception e) {
         parsed = Response.error(new ParseError(e));
      }
      return parsed;
   }

   @Override
   public final void deliverError(VolleyError volleyError) {
      if (this.listener != null) {
         RequestError error = null;
         // Maps failures to types: network or timeout gives 0; a RequestException keeps the
         // parser's own error (type 1 if that is null); any other ParseError gives 1; ServerError
         // gives 2; anything else gives -1.
         if (!(volleyError instanceof NetworkError) && !(volleyError instanceof TimeoutError)) {
            if (volleyError instanceof ParseError) {
               if (volleyError instanceof RequestException) {
                  error = ((RequestException)volleyError).getError();
                  if (error == null) {
                     error = new RequestError(1);
                  }
               } else {
                  error = new RequestError(1);
               }
            } else if (volleyError instanceof ServerError) {
               error = new RequestError(2);
            } else {
               error = new RequestError(-1);
            }
         } else {
            error = new RequestError(0);
         }

         StringBuilder builder = new StringBuilder();
         // Debug builds log the full signed url from getUrl; other builds log only the base url.
         builder.append("Request Error: " + (Logger.DEBUG ? this.getUrl() : super.getUrl()) + "\n");
         if (volleyError.networkResponse != null) {
            builder.append("Http Response Code: " + volleyError.networkResponse.statusCode + "\n");
         }

         String serverCodeText;
         int serverCode = error.getServerCode();
         // serverCode stays -1 unless ResponseParser set it, so local failures print a placeholder
         // instead of a number.
         if (serverCode < 0) {
            serverCodeText = "invalide";
         } else {
            serverCodeText = String.valueOf(serverCode);
         }
         StringBuilder serverBuilder = builder.append("Server Error Code: " + serverCodeText + ", Server Error Msg: " + error.getServerMessage() + "\n");
         StringBuilder messageBuilder = new StringBuilder();
         messageBuilder.append("Error Message: " + volleyError.getMessage() + "\n");
         messageBuilder.append(Logger.getStackTraceString(volleyError.getCause()) + "\n");
         serverBuilder.append(messageBuilder.toString());

         Logger.error("EntityRequest", "\n" + builder.toString());
         if (error != null) {
            String toastMessage = error.getToastMessage();
            if (!TextUtils.isEmpty(toastMessage)) {
               // The toast uses the application context stored by the constructor.
               Toast.makeText(this.context, toastMessage, Toast.LENGTH_LONG).show();
            }

            if (!TextUtils.isEmpty(error.getDebugMessage())) {
            }
         }
         this.listener.onFailure(error);
      }

   }

   @Override
   protected final void deliverResponse(Object obj) {
      // The cast holds because parseNetworkResponse only builds success responses from a
      // LoadResult.
      LoadResult result = (LoadResult)obj;
      if (Logger.DEBUG) {
         Logger.debug("EntityRequest", "Request Success: " + super.getUrl() + "\n");
      }
      if (this.listener != null) {
         this.listener.onSuccess(result);
      }
   }

   @Override
   public final String getUrl() {
      // The url is built once and stored in cachedUrl, so later calls return the same string
      // without signing again.
      if (TextUtils.isEmpty(this.cachedUrl)) {
         String url = super.getUrl();
         // POST requests and already signed requests keep the plain url
         if (this.getMethod() != 1 && !this.signed) {
            url = UrlBuilder.appendParams(url, this.params);
            String signature = Wave.sign(url);
            // The s parameter is appended only when the signature is non-empty.
            if(!TextUtils.isEmpty("s") && !TextUtils.isEmpty(signature)) {
               url = url + "&s=" + signature;
            }
            Logger.debug("EntityRequest", "EntityRequest, get url = " + url);
         }
         this.cachedUrl = url;
      }
      return this.cachedUrl;
   }

   @Override
   public final String getCacheKey() {
      // Returns the unsigned url, with the parameters appended for requests other than POST.
      String url = super.getUrl();
      return this.getMethod() != 1 ? UrlBuilder.appendParams(url, this.params) : url;
   }

   @Override
   public final void cancel() {
      super.cancel();
      // With the listener set to null, deliverError and deliverResponse skip their callbacks for
      // this request.
      this.listener = null;
   }

   @Override
   public Map getHeaders() {
      // No extra headers are sent; GzipRequest overrides this to set its own.
      HashMap headers = new HashMap();
      StringBuilder builder = new StringBuilder();
      return headers;
   }

   @Override
   protected final Map getParams() {
      String url = super.getUrl();
      if(!signed) {
         // createSignParam returns a key and value pair, which is put into this.params only when
         // both are non-empty.
         String[] signParam = UrlBuilder.createSignParam(this.params);
         String key = signParam[0];
         String value = signParam[1];
         if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
         }
      }
      if(Logger.DEBUG) {
         Logger.debug("EntityRequest", "EntityRequest, post url = " + UrlBuilder.appendParams(url, params));
      }
      return params;
   }
}
