// Stand-in for the app's SOAP web service (webservice.asmx) and the SQL Server database behind it,
// which can't be had here (README.md names it). A SOAP 1.1 endpoint on 127.0.0.1 answers the four
// methods Connectivity calls, each taking one parameter qry, by running qry on H2 in MSSQLServer
// mode: one database CBO_DATA with the default schema dbo, so CBO_DATA.dbo.X and plain X resolve.
// Answers as the app reads them: rows joined by ":::", columns by "__", NULL as empty.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebService {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    final Connection db;
    final HttpServer server;

    // port 0 takes a free one; scripts are files beside this class (schema.sql, sample-data.sql)
    public WebService(int port, String... scripts) throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:CBO_DATA;MODE=MSSQLServer;IGNORECASE=TRUE;"
                + "INIT=create schema if not exists dbo\\;set schema dbo");
        try (Statement st = db.createStatement()) {
            for (String script : scripts) {
                st.execute("runscript from 'classpath:/standin/" + script + "' charset 'UTF-8'");
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/aadhar_entry_app_webservice/webservice.asmx";
    }

    // the server's database, for a test to look into
    public Connection db() {
        return db;
    }

    // closing the last connection drops the in-memory database
    public void stop() throws SQLException {
        server.stop(0);
        db.close();
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element body = child(f.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement(), "Body");
            Element call = child(body, null);
            String method = call.getLocalName();
            String result = run(method, child(call, "qry").getTextContent());
            answer = "<" + method + "Response xmlns=\"http://service.example/\"><" + method + "Result>"
                    + escape(result) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception ex) {
            status = 500;
            answer = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(ex))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String run(String method, String qry) {
        String sql = translate(qry);
        try (Statement st = db.createStatement()) {
            switch (method) {
                case "save_record_sql":
                    return String.valueOf(st.executeUpdate(sql));
                case "get_all_records_sql":
                    return rows(st.executeQuery(sql), Integer.MAX_VALUE);
                case "get_one_row_sql":
                    String row = rows(st.executeQuery(sql), 1);
                    return row.isEmpty() ? "0" : row;
                case "get_one_record_sql":
                    ResultSet rs = st.executeQuery(sql);
                    return rs.next() ? value(rs, 1) : "";
                default:
                    throw new IllegalArgumentException("no web method " + method);
            }
        } catch (SQLException ex) {
            return ex.getMessage();
        }
    }

    // the little T-SQL that H2 lacks
    static String translate(String qry) {
        String date = "(?i)convert\\(\\s*varchar\\(\\d+\\)\\s*,\\s*([^,()]+?)\\s*,\\s*";
        return qry
                // SQL Server's isnull keeps its first argument's type, H2's turns a name into a number
                .replaceAll("(?i)isnull\\(\\s*([^,()]+?)\\s*,\\s*0\\s*\\)", "coalesce($1,'0')")
                .replaceAll(date + "105\\s*\\)", "formatdatetime($1,'dd-MM-yyyy')")
                .replaceAll(date + "113\\s*\\)", "formatdatetime($1,'dd MMM yyyy HH:mm:ss:SSS')")
                // a quoted column alias: count(*) 'cnt'
                .replaceAll("\\)\\s*'(\\w+)'", ") $1");
    }

    static String rows(ResultSet rs, int most) throws SQLException {
        StringBuilder sb = new StringBuilder();
        int columns = rs.getMetaData().getColumnCount();
        for (int n = 0; n < most && rs.next(); n++) {
            sb.append(n > 0 ? ":::" : "");
            for (int i = 1; i <= columns; i++) {
                sb.append(i > 1 ? "__" : "").append(value(rs, i));
            }
        }
        return sb.toString();
    }

    static String value(ResultSet rs, int column) throws SQLException {
        String v = rs.getString(column);
        return v == null ? "" : v;
    }

    // the first child element, or the first with that local name
    static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no " + (name == null ? "element" : name) + " in " + parent.getLocalName());
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
