/*
 * STAND-IN for the card payment provider: the outside billing service that the app's
 * views.dialog.DialogPayment asks to take a payment (address: system property cykleo.payment.url).
 * It is not a payment service: it takes no card, moves no money, and answers DECLINED (unpaid) to
 * every well-formed request, always. A provider answering PAID exists only among the tests.
 *
 * Protocol:
 *   POST /payments   body {"requestId": non-empty string, "amount": cents > 0, "live": boolean}
 *                    (live = true for a real payment, false for a guarantee hold)
 *   -> 200 {"status":"DECLINED","requestId":<same>,"transactionId":null,"message":"..."}
 *   -> 400 {"error":"..."} on a malformed body, 405 on another method, 404 on another path.
 */
package payment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PaymentProviderServer
{
    private final HttpServer server;

    private PaymentProviderServer(HttpServer server)
    {
        this.server = server;
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static PaymentProviderServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PaymentProviderServer::handle);
        server.start();
        return new PaymentProviderServer(server);
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public String getUrl()
    {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            if (!"/payments".equals(exchange.getRequestURI().getPath()))
            {
                sendError(exchange, 404, "Unknown path");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod()))
            {
                exchange.getResponseHeaders().set("Allow", "POST");
                sendError(exchange, 405, "Only POST is allowed");
                return;
            }

            JsonObject request;
            try
            {
                JsonElement parsed = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                request = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            }
            catch (RuntimeException e)
            {
                request = null;
            }
            if (request == null)
            {
                sendError(exchange, 400, "Body must be a JSON object");
                return;
            }

            JsonPrimitive requestId = primitive(request, "requestId");
            JsonPrimitive amount = primitive(request, "amount");
            JsonPrimitive live = primitive(request, "live");
            if (requestId == null || !requestId.isString() || requestId.getAsString().isEmpty())
            {
                sendError(exchange, 400, "requestId must be a non-empty string");
                return;
            }
            if (amount == null || !amount.isNumber() || !isPositiveInteger(amount))
            {
                sendError(exchange, 400, "amount must be a positive whole number of cents");
                return;
            }
            if (live == null || !live.isBoolean())
            {
                sendError(exchange, 400, "live must be a boolean");
                return;
            }

            // Always unpaid: nothing here can answer PAID.
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "DECLINED");
            answer.addProperty("requestId", requestId.getAsString());
            answer.add("transactionId", null);
            answer.addProperty("message", "Paiement refusé par le service de paiement.");
            send(exchange, 200, answer);
        }
        finally
        {
            exchange.close();
        }
    }

    private static JsonPrimitive primitive(JsonObject object, String name)
    {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
    }

    private static boolean isPositiveInteger(JsonPrimitive number)
    {
        try
        {
            long value = number.getAsBigDecimal().longValueExact();
            return value > 0 && value <= Integer.MAX_VALUE;
        }
        catch (ArithmeticException e)
        {
            return false;
        }
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException
    {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        send(exchange, code, error);
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException
    {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Usage: PaymentProviderServer [port] (default 8091; 0 = a free port). */
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        PaymentProviderServer provider = start(port);
        System.out.println("Payment provider stand-in (declines every payment) on " + provider.getUrl());
    }
}
