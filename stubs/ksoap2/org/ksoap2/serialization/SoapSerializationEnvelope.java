// Stand-in for ksoap2's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope): writes the request
// as a SOAP 1.1 envelope and reads the result element of the answer.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    // .NET services read parameters in the method's namespace
    public boolean dotNet;
    SoapObject bodyOut;
    Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    // the first element of the answer's body: a SoapPrimitive, or null when the answer has none
    public Object getResponse() {
        return response;
    }

    public byte[] request() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><n:").append(bodyOut.name).append(" xmlns:n=\"").append(bodyOut.namespace).append("\">");
        for (Map.Entry<String, Object> p : bodyOut.properties.entrySet()) {
            String tag = (dotNet ? "n:" : "") + p.getKey();
            sb.append('<').append(tag).append('>').append(escape(String.valueOf(p.getValue()))).append("</").append(tag).append('>');
        }
        sb.append("</n:").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    // reads the answer; a SOAP fault throws its faultstring
    public void parseResponse(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            root = f.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception ex) {
            throw new IOException("not a SOAP answer: " + ex.getMessage(), ex);
        }
        Element answer = firstElement(firstElement(root));
        if (answer != null && "Fault".equals(answer.getLocalName())) {
            throw new IOException("SOAP fault: " + answer.getTextContent().trim());
        }
        Element result = firstElement(answer);
        response = result == null ? null : new SoapPrimitive(result.getTextContent());
    }

    static Element firstElement(Element parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
