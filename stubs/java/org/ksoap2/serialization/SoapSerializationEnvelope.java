// Stand-in for ksoap2-android (org.ksoap2, not served by any registry): writes the request
// SoapObject as a SOAP 1.1 envelope and reads the reply body into SoapObject/SoapPrimitive trees.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the method's namespace is the default namespace, so parameters are qualified too. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response element (e.g. FooResult of FooResponse); null if it has none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public String write() {
        SoapObject o = (SoapObject) bodyOut;
        String tag = dotNet ? o.name : "n0:" + o.name;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><").append(tag);
        if (o.namespace != null) sb.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(o.namespace)).append('"');
        writeProperties(sb.append('>'), o);
        return sb.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject o) {
        for (int i = 0; i < o.names.size(); i++) {
            String n = o.names.get(i);
            Object v = o.values.get(i);
            sb.append('<').append(n).append('>');
            if (v instanceof SoapObject) writeProperties(sb, (SoapObject) v);
            else if (v != null) sb.append(escape(v.toString()));
            sb.append("</").append(n).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Reads a reply envelope: bodyIn becomes the body's first element, or a SoapFault. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        int e;
        while ((e = p.next()) != XmlPullParser.END_DOCUMENT) {
            if (e == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())) {
                if (p.nextTag() == XmlPullParser.END_TAG) {
                    bodyIn = new SoapObject(null, "Body");
                } else if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
                    SoapObject f = (SoapObject) read(p, true);
                    bodyIn = new SoapFault(text(f, "faultcode"), text(f, "faultstring"));
                } else {
                    bodyIn = read(p, true);
                }
                return;
            }
        }
        throw new XmlPullParserException("No SOAP Body in the reply");
    }

    private static String text(SoapObject o, String name) {
        int i = o.names.indexOf(name);
        return i < 0 ? null : String.valueOf(o.values.get(i));
    }

    /**
     * Reads the element at the parser's START_TAG up to its END_TAG. An element with child elements
     * is a SoapObject; so is an empty one carrying attributes or namespace declarations (like an
     * empty .NET diffgr:diffgram). Other leaves are SoapPrimitives with their text.
     */
    private static Object read(XmlPullParser p, boolean asObject) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        int depth = p.getDepth();
        boolean decorated = p.getAttributeCount() > 0 || p.getNamespaceCount(depth) > p.getNamespaceCount(depth - 1);
        SoapObject o = new SoapObject(ns, name);
        StringBuilder text = new StringBuilder();
        boolean children = false;
        for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                children = true;
                o.addProperty(p.getName(), read(p, false));
            } else if (e == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (e == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in <" + name + ">");
            }
        }
        boolean blank = text.toString().trim().isEmpty();
        if (children || asObject || (blank && (decorated || "diffgram".equals(name)))) return o;
        return new SoapPrimitive(ns, name, text.toString());
    }
}
