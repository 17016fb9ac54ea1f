package com.vivo.unionsdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalrevex.volley.aa;
import com.dalrevex.volley.ab;
import com.dalrevex.volley.ac;
import com.dalrevex.volley.p;
import com.dalrevex.volley.v;
import com.dalrevex.volley.y;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.Wave;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A request whose response is parsed by a ResponseParser and whose parameters are signed unless an
 * s parameter is already present.
 */
public class EntityRequest extends v {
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
      // A timeout of 10000 ms with 0 retries.
      this.a(new com.dalrevex.volley.i(10000, 0, 1.0F));
      // The caller's map is copied, so later signing in k() does not change it.
      this.params = new HashMap();
      if (params != null) {
         this.params.putAll(params);
      }

      this.signed = !TextUtils.isEmpty((CharSequence)this.params.get("s"));
   }

   @Override
   protected final y a(com.dalrevex.volley.n networkResponse) {
      y parsed = null;
      try {
         LoadResult result = null;
         // Decodes with the charset from the response headers, falling back to utf-8.
         String json = new String(networkResponse.b, com.dalrevex.volley.toolbox.i.a(networkResponse.c, "utf-8"));
         ResponseParser responseParser = this.parser;
         if (responseParser != null) {
            result = responseParser.parse(json);
         }

         if (result != null) {
            result.setExtras(networkResponse.d);
            parsed = y.a(result, com.dalrevex.volley.toolbox.i.a(networkResponse));
         } else {
            parsed = y.a(new p("Parsed Entity is null!"));
         }
      } catch (UnsupportedEncodingException e) {
         parsed = y.a(new p(e));
      } catch (JSONException e) {
         parsed = y.a(new p(e));
      } catch (RequestException e) {
         // Passed on unwrapped so b(ac) can read the parser's RequestError.
         parsed = y.a(e);
      } catch (Exception e) {
         parsed = y.a(new p(e));
      }
      return parsed;
   }

   @Override
   public final void b(ac volleyError) {
      if (this.listener != null) {
         RequestError error = null;
         // Both of these network-level failures map to type 0; parse errors map to 1 unless they
         // carry their own error; type aa maps to 2; anything else maps to -1.
         if (!(volleyError instanceof com.dalrevex.volley.m) && !(volleyError instanceof ab)) {
            if (volleyError instanceof p) {
               if (volleyError instanceof RequestException) {
                  error = ((RequestException)volleyError).getError();
                  if (error == null) {
                     error = new RequestError(1);
                  }
               } else {
                  error = new RequestError(1);
               }
            } else if (volleyError instanceof aa) {
               error = new RequestError(2);
            } else {
               error = new RequestError(-1);
            }
         } else {
            error = new RequestError(0);
         }

         StringBuilder builder = new StringBuilder();
         builder.append("Request Error: " + (Logger.DEBUG ? this.c() : super.c()) + "\n");
         if (volleyError.a != null) {
            builder.append("Http Response Code: " + volleyError.a.a + "\n");
         }

         String serverCodeText;
         int serverCode = error.getServerCode();
         // A negative code means the server gave none, as the default is -1.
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
               // A toast is shown only when a toast message is set; nothing in these classes sets
               // one.
               Toast.makeText(this.context, toastMessage, Toast.LENGTH_LONG).show();
            }

            if (!TextUtils.isEmpty(error.getDebugMessage())) {
            }
         }
         this.listener.onFailure(error);
      }

   }

   @Override
   protected final void b(Object obj) {
      LoadResult result = (LoadResult)obj;
      if (Logger.DEBUG) {
         Logger.debug("EntityRequest", "Request Success: " + super.c() + "\n");
      }
      if (this.listener != null) {
         this.listener.onSuccess(result);
      }
   }

   /**
    * The signed GET url is built once and cached, so the signature is not added twice on retries
    * or repeated calls.
    */
   @Override
   public final String c() {
      if (TextUtils.isEmpty(this.cachedUrl)) {
         String url = super.c();
         // POST requests and already signed requests keep the plain url
         if (this.a() != 1 && !this.signed) {
            url = UrlBuilder.appendParams(url, this.params);
            String signature = Wave.sign(url);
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
   public final String d() {
      // Returns the unsigned url.
      return super.c();
   }

   @Override
   public final void g() {
      super.g();
      // Dropping the listener after cancel means no callback is delivered late.
      this.listener = null;
   }

   @Override
   public Map i() {
      HashMap headers = new HashMap();
      StringBuilder builder = new StringBuilder();
      return headers;
   }

   @Override
   protected final Map k() {
      // Adds the signing parameter to the body map once, unless the request was already signed.
      String url = super.c();
      if(!signed) {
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
