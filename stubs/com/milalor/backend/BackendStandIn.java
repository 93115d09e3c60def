// Stand-in for the backend server: answers every LendRestService operation from its own state, on 127.0.0.1.
package com.milalor.backend;

import com.google.gson.Gson;
import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The operation is the last path segment; parameters come from the query string and the form body.
 * Answers are JSON arrays of one {resultFlags, resultData, systemFlags} with ResultCode values; a
 * request it cannot read gets an HTTP error with body {"a": message}. SMS codes are printed on the
 * console instead of being sent. Tests change its public state to set up a case.
 */
public class BackendStandIn {

    /**
     * A subscriber; accountError, when set, is the error CheckOrAddUser answers after a right code;
     * countryApp (packageName, countryCode, appUrl), when set, makes it answer the wrong-package error
     * with that app in its error data.
     */
    public static class Subscriber {
        public String accessToken;
        public ResultCode accountError;
        public Map<String, String> countryApp;
        public String creditLevel = "BRONZE";
        public BigDecimal creditLimit = new BigDecimal("20000");
        public String scoring = "B";
        public int emergencyCallsAvailable = 1;
        public final List<Map<String, Object>> loans = new CopyOnWriteArrayList<>();
        int historyQueries;
    }

    static class Transaction {
        final String msisdn;
        final Map<String, Object> loan;
        String status = "PENDING";
        int checks;

        Transaction(String msisdn, Map<String, Object> loan) {
            this.msisdn = msisdn;
            this.loan = loan;
        }
    }

    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final List<Map<String, Object>> PRODUCTS = Arrays.asList(
            product("apzb822|sos", "EMERGENCY", "Minuto salvavidas", "Minuto salvavidas", "Un minuto para una llamada urgente", "500", "0"),
            product("V20", "VOICE", "Voz", "20 minutos", "20 minutos a todo destino", "2000", "200"),
            product("D100", "DATA", "Internet", "100 MB", "100 MB por 3 días", "3000", "300"),
            product("M50", "SMS", "Mensajes", "50 SMS", "50 mensajes a todo destino", "1000", "100"),
            product("C1", "COMBO", "Combo", "Combo 50 MB + 10 min", "50 MB y 10 minutos", "5000", "500"));
    static final int[] BALANCE_AMOUNTS = {1000, 2000, 5000, 10000};

    public final Map<String, Subscriber> subscribers = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final List<Map<String, String>> analytics = new CopyOnWriteArrayList<>();
    public long codeLifetimeMillis = 5 * 60 * 1000;
    public String serviceOnFlag = "Y";
    public String salesOnFlag = "Y";
    public BigDecimal minimumVersion = new BigDecimal("1010201");
    public String appURL = "market://details?id=com.milalor.tigotepresta.co";
    /** Status checks a transaction answers PENDING before it ends. */
    public int pendingChecks = 1;
    /** Transactions end in ERROR (and their loan is taken back) instead of SUCCESS. */
    public boolean failTransactions;
    /** The message of a failed transaction's error entry; null sends the entry without one. */
    public String transactionErrorMessage = "El préstamo no se pudo entregar.";
    public int maxHistoryQueries = 100;

    private final Map<String, Long> codeSentAt = new ConcurrentHashMap<>();
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private final HttpServer server;

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Subscriber subscriber(String msisdn) {
        return subscribers.computeIfAbsent(msisdn, m -> new Subscriber());
    }

    /** Starts the stand-in on the port of the first argument (default 0: a free port) and prints its URL. */
    public static void main(String[] args) throws IOException {
        BackendStandIn backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening on " + backend.url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String operation = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        Object body;
        try {
            Map<String, String> params = params(exchange);
            System.out.println("[backend] " + operation + " " + params);
            body = answer(operation, params);
        } catch (HttpError e) {
            status = e.status;
            body = Collections.singletonMap("a", e.getMessage());
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String operation, Map<String, String> p) {
        if (operation.equals("GetSystemParams")) {
            return ok(list());
        }
        if (!Arrays.asList("SendSMSVerificationCode", "CheckOrAddUser", "TrackScreen", "TrackEvent", "CheckAccessToken", "GetSubscriberScoring",
                "GetLoanProducts", "GetLoanBalanceProducts", "RequestLoan", "GetTransactionStatus", "GetOutstandingLoans").contains(operation)) {
            throw new HttpError(404, "Operación desconocida: " + operation);
        }
        String msisdn = p.get("msisdn");
        if (msisdn == null || msisdn.isEmpty()) {
            throw new HttpError(400, "Falta el parámetro msisdn");
        }

        switch (operation) {
            case "SendSMSVerificationCode": {
                if (!msisdn.matches("\\d{8,15}")) {
                    return error(ResultCode.ERROR_MSISDN_INVALID_FORMAT, "El número no es válido.", null);
                }
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(msisdn, code);
                codeSentAt.put(msisdn, System.currentTimeMillis());
                System.out.println("[backend] SMS to " + msisdn + ": your code is " + code);
                return ok(list());
            }
            case "CheckOrAddUser": {
                String code = smsCodes.get(msisdn);
                if (code == null || !code.equals(p.get("checkValue"))) {
                    return error(ResultCode.ERROR_CHECK_VALUE_SMS_CODE_MISMATCH, "El código no coincide.", null);
                }
                if (System.currentTimeMillis() - codeSentAt.get(msisdn) >= codeLifetimeMillis) {
                    return error(ResultCode.ERROR_CODE_EXPIRED, "El código expiró.", null);
                }
                Subscriber s = subscriber(msisdn);
                if (s.accountError != null) {
                    return error(s.accountError, "Tu línea no puede usar este servicio.", null);
                }
                if (s.countryApp != null) {
                    ResultCode mismatch = ResultCode.ERROR_PACKAGE_NAME_MSISDN_MISMATCH_ERROR;
                    Map<String, Object> app = map("message", "Tu línea es de otro país.", "code", String.valueOf(mismatch.getValue()));
                    app.putAll(s.countryApp);
                    return reply(ResultCode.FAILURE.getValue(), mismatch.getValue(), list(app), list());
                }
                smsCodes.remove(msisdn);
                s.accessToken = UUID.randomUUID().toString();
                return ok(list(map("msisdn", msisdn, "accessToken", s.accessToken)));
            }
            case "TrackScreen":
            case "TrackEvent": {
                Map<String, String> post = new HashMap<>(p);
                post.put("operation", operation);
                analytics.add(post);
                return ok(list());
            }
        }

        Subscriber s = subscribers.get(msisdn);
        if (s == null || s.accessToken == null || !s.accessToken.equals(p.get("accessToken"))) {
            return error(ResultCode.ERROR_ACCESS_TOKEN_INVALID, "Tu sesión no es válida.", null);
        }
        BigDecimal available = s.creditLimit.subtract(debt(s));

        switch (operation) {
            case "CheckAccessToken":
                return ok(list());
            case "GetSubscriberScoring":
                return ok(list(map("creditAvailable", available, "creditLevel", s.creditLevel, "creditLimit", s.creditLimit,
                        "debtOutstanding", debt(s), "emergencyCallsAvailable", s.emergencyCallsAvailable, "scoring", s.scoring,
                        "tip", "Paga a tiempo para subir de nivel.", "accountType", "PREPAID", "balanceLoanCommission", new BigDecimal("0.10"),
                        "emergencyCallPrice", new BigDecimal("500"))));
            case "GetLoanProducts":
                return ok(list(map("loanProductArray", salesOnFlag.equals("Y") ? PRODUCTS : list())));
            case "GetLoanBalanceProducts": {
                List<Object> balance = list();
                for (int amount : BALANCE_AMOUNTS) {
                    if (decimal(p, "amount").compareTo(new BigDecimal(amount)) >= 0) {
                        balance.add(product("-2", "BALANCE", "Saldo", "Saldo " + amount, "Saldo para llamar", String.valueOf(amount), "0"));
                    }
                }
                return ok(list(map("balanceProductArray", balance)));
            }
            case "RequestLoan": {
                Map<String, Object> product = null;
                for (Map<String, Object> candidate : PRODUCTS) {
                    if (candidate.get("productId").equals(p.get("productId"))) {
                        product = candidate;
                    }
                }
                BigDecimal amount = product != null ? (BigDecimal) product.get("price") : decimal(p, "amount");
                BigDecimal fee = product != null ? (BigDecimal) product.get("fee") : decimal(p, "fee");
                boolean emergency = product != null && product.get("category").equals("EMERGENCY") && s.emergencyCallsAvailable > 0;
                if (!emergency && amount.add(fee).compareTo(available) > 0) {
                    return error(ResultCode.ERROR_PURCHASE_FAILURE, "No tienes crédito suficiente para este préstamo.", null);
                }
                if (emergency) {
                    s.emergencyCallsAvailable--;
                }
                Map<String, Object> loan = map("issueDate", date(0), "dueDate", date(7), "amount", amount, "fee", fee,
                        "pendingAmount", amount.add(fee), "outstanding", true);
                s.loans.add(loan);
                String transactionId = "T" + (transactions.size() + 1);
                transactions.put(transactionId, new Transaction(msisdn, loan));
                return ok(list(map("message", "Tu préstamo fue enviado, lo recibirás en unos minutos.", "transactionId", transactionId)));
            }
            case "GetTransactionStatus": {
                Transaction t = transactions.get(String.valueOf(p.get("transactionId")));
                if (t == null || !t.msisdn.equals(msisdn)) {
                    return error(ResultCode.ERROR_DATA_ACCESS_FAILURE, "No encontramos la transacción.", null);
                }
                if (t.status.equals("PENDING") && t.checks++ >= pendingChecks) {
                    t.status = failTransactions ? "ERROR" : "SUCCESS";
                    if (failTransactions) {
                        s.loans.remove(t.loan);
                    }
                }
                List<Object> errorData = t.status.equals("ERROR") ? list(map("message", transactionErrorMessage, "code", "ERROR")) : null;
                return reply(ResultCode.SUCCESS.getValue(), 0, errorData, list(map("status", t.status, "transactionId", p.get("transactionId"))));
            }
            default: // GetOutstandingLoans
                if (++s.historyQueries > maxHistoryQueries) {
                    return error(ResultCode.FAILURE, "Alcanzaste el máximo de consultas por hoy.", "502");
                }
                return ok(list(map("loans", s.loans)));
        }
    }

    private static BigDecimal debt(Subscriber s) {
        BigDecimal debt = BigDecimal.ZERO;
        for (Map<String, Object> loan : s.loans) {
            debt = debt.add((BigDecimal) loan.get("pendingAmount"));
        }
        return debt;
    }

    private List<Object> ok(List<Object> data) {
        return reply(ResultCode.SUCCESS.getValue(), 0, null, data);
    }

    private List<Object> error(ResultCode code, String message, String errorCode) {
        return reply(ResultCode.FAILURE.getValue(), code.getValue(), list(map("message", message, "code",
                errorCode != null ? errorCode : String.valueOf(code.getValue()))), list());
    }

    private List<Object> reply(int resultCode, int errorCode, List<Object> errorData, List<Object> data) {
        Map<String, Object> flags = map("resultCode", resultCode, "errorCode", errorCode, "errorData", errorData);
        Map<String, Object> systemFlags = map("serviceOnFlag", serviceOnFlag, "salesOnFlag", salesOnFlag, "minimumVersion", minimumVersion,
                "currentVersion", minimumVersion, "refreshCacheDate", date(1), "appURL", appURL);
        return list(map("resultFlags", list(flags), "resultData", data, "systemFlags", list(systemFlags)));
    }

    private static Map<String, Object> product(String id, String category, String label, String name, String description, String price, String fee) {
        return map("productId", id, "category", category, "label", label, "name", name, "description", description,
                "price", new BigDecimal(price), "fee", new BigDecimal(fee), "currency", "COP", "term", 7);
    }

    private static BigDecimal decimal(Map<String, String> p, String name) {
        try {
            return new BigDecimal(p.get(name));
        } catch (RuntimeException e) {
            throw new HttpError(400, "El parámetro " + name + " no es un número");
        }
    }

    private static String date(int daysFromNow) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + daysFromNow * 86400000L));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String query : new String[] {exchange.getRequestURI().getRawQuery(), body}) {
            if (query == null || query.isEmpty()) {
                continue;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
