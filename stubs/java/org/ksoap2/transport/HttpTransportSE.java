// Stand-in for ksoap2-android (org.ksoap2, not served by any registry): POSTs the envelope
// with HttpURLConnection and parses the reply into the envelope's bodyIn.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.write().getBytes(StandardCharsets.UTF_8);
        env.bodyIn = null;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Only Content-Type and SOAPAction go out here, unlike ksoap2-android's
            // HttpTransportSE, which also sends a User-Agent and "Accept-Encoding: gzip" and
            // unzips gzip replies.
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(request);
            }
            int status = c.getResponseCode();
            InputStream in = status == 200 ? c.getInputStream() : status == 500 ? c.getErrorStream() : null;
            if (in == null) throw new IOException("HTTP request failed, HTTP status: " + status);
            try (InputStream body = in) {
                env.parse(body);
            } catch (XmlPullParserException ex) {
                if (status == 200) throw ex;
            }
            if (status != 200 && !(env.bodyIn instanceof SoapFault)) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            c.disconnect();
        }
    }
}
