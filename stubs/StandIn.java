// StandIn.java - a stand-in for the remote registration service the SB registration app talks to,
// used in tests and for starting the app locally. It is not the real service: it answers on
// 127.0.0.1:443 only, for the seven host names in stubs/hosts, and implements the calls
// the app makes, keeping state per application.
//
// Run (JDK 17, no libraries):  java stubs/StandIn.java <keystore.p12> <storepass> <data-dir> <state-dir>
//   data-dir : pan.tsv, kyc.tsv, ifsc.tsv, accounts.tsv, arn.tsv (read once at start)
//   state-dir: sms-outbox.txt (one "sent" OTP SMS per line) and <entryId>/uploads, <entryId>/files
// Applications live in memory only; a restart forgets them (entry ids continue above old folders).
import com.sun.net.httpserver.*;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandIn {
    static final String API_KEY = "YOUR_API_KEY";
    static final String DES_KEY = "REPLACE_WITH_24_BYTE_KEY";
    static final String SVC = "/MF_Registration_Service.svc/";
    static final String FILES_HOST = "https://api.example", UPLOAD_HOST = "https://sbreg.registration.example";
    static final Set<String> API_KEY_OPS = Set.of("Service_MFSB_Registration", "Service_MFSB_GenerateOtp", "Service_MFSB_ValidatePan");
    static final Set<String> ENC_OPS = Set.of("Service_MFSB_Registration", "Service_MFSB_ValidatePan", "Service_MFSB_GetApplicationDetails");
    static final Set<String> GET_OPS = Set.of("Service_MF_CombineFiles", "Service_MF_GetEsignFiles");
    static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]"), NAME = Pattern.compile("[A-Z][A-Z .]*"),
            MOBILE = Pattern.compile("[6-9][0-9]{9}"), PIN = Pattern.compile("[1-9][0-9]{5}"),
            EMAIL = Pattern.compile("[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}"), SAFE = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final SecureRandom RND = new SecureRandom();
    static final Object LOCK = new Object();

    static Path dataDir, stateDir;
    static SecretKey desKey;
    // data files
    static final Map<String, String> panNames = new LinkedHashMap<>(), accounts = new HashMap<>();
    static final Map<String, String[]> kyc = new HashMap<>(), ifsc = new TreeMap<>(), arnReg = new HashMap<>();
    // state
    static final Map<String, App> apps = new LinkedHashMap<>(), byToken = new HashMap<>(), byMobile = new HashMap<>();
    static final Map<String, String[]> otps = new HashMap<>(); // mobile -> {otp, expiry millis}
    static int nextEntry = 1001;

    /** One application: its identity and every section of the half-fill tree. */
    static final class App {
        String id, token, mobile, pan = "", isArn = "", deviceId = "";
        Map<String, Object> basic = section("BranchTag,MobileNO,dob,emailId,firstName,gender,lastName,maritalStatus,middleName,organizationType,tradeName,deviceId,entryID,key", "isAadhar"),
                corr = section("address1,address2,address3,area,city,pin,state,std,deviceId,entryID,key", "isPermanent,isSameAsAadhaar,isSameAsPermanent"),
                perm = section("address1,address2,address3,area,city,pin,state,std,deviceId,entryID,key", "isPermanent,isSameAsAadhaar,isSameAsPermanent"),
                nominee = section("key,deviceId,dob,RelationShip,FirstName,MiddleName,entryID,PanNumber,LastName", ""),
                bank = section("accountNo,accountType,address,bankName,branch,deviceId,entryID,ifscRgts,key,micr,nameInBank", "isImps"),
                arn = section("ARN_FromDate,ARN_Number,ARN_ToDate,Exam_tentative_FromDate,Exam_tentative_ToDate,FirstName,LastName,MiddleName,UploadFiles,deviceId,entryID,euiNo,key,userType", "ISARN"),
                steps = section("", "arnInfoStatus,bankInfoStatus,basicInfoStatus,correspondingAddressStatus,documentInfoStatus,esignInfoStatus,nomineeInfoStatus,permanentAddressStatus,registrationStatus");
        final List<Map<String, Object>> docs = new ArrayList<>(), signed = new ArrayList<>();
        int nextDoc = 1, nextSigned = 1;
        String form = ""; // file name of the last generated application form

        List<Map<String, Object>> sections() { return List.of(basic, corr, perm, nominee, bank, arn); }
        Path dir(String sub) throws IOException { return Files.createDirectories(stateDir.resolve(id).resolve(sub)); }
        String filesUrl() { return FILES_HOST + "/files/" + id + "/"; }
    }

    static Map<String, Object> section(String strKeys, String boolKeys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : strKeys.split(",")) if (!k.isEmpty()) m.put(k, "");
        for (String k : boolKeys.split(",")) if (!k.isEmpty()) m.put(k, false);
        return m;
    }

    // ------------------------------------------------------------------------------------------ main
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java stubs/StandIn.java <keystore.p12> <storepass> <data-dir> <state-dir>");
            System.exit(2);
        }
        char[] pass = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        desKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(DES_KEY.getBytes(UTF_8)));
        dataDir = Path.of(args[2]);
        stateDir = Files.createDirectories(Path.of(args[3]));
        loadData();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(stateDir)) { // never reuse an old run's folders
            for (Path p : ds) if (p.getFileName().toString().matches("[0-9]{1,9}")) nextEntry = Math.max(nextEntry, Integer.parseInt(p.getFileName().toString()) + 1);
        }
        HttpsServer srv = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
        srv.setHttpsConfigurator(new HttpsConfigurator(ssl));
        srv.createContext("/", StandIn::handle);
        srv.setExecutor(Executors.newFixedThreadPool(8));
        srv.start();
        System.out.println("stand-in listening on https://127.0.0.1:443 (PANs " + panNames.size() + ", KYC " + kyc.size() + ", IFSC " + ifsc.size()
                + ", accounts " + accounts.size() + ", ARNs " + arnReg.size() + "), next entryId " + nextEntry);
    }

    static List<String[]> tsv(String file, int cols) throws IOException {
        List<String[]> rows = new ArrayList<>();
        int n = 0;
        for (String line : Files.readAllLines(dataDir.resolve(file), UTF_8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (f.length < cols) throw new IOException(file + ":" + n + ": expected " + cols + " tab-separated columns");
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            rows.add(f);
        }
        return rows;
    }

    static void loadData() throws IOException {
        for (String[] r : tsv("pan.tsv", 2)) {
            if (!PAN.matcher(r[0]).matches() || r[0].charAt(3) != 'P') throw new IOException("pan.tsv: bad PAN " + r[0]);
            panNames.put(r[0], r[1]);
        }
        for (String[] r : tsv("kyc.tsv", 10)) kyc.put(r[0], r);         // KEY DOB GENDER ADDRESS1 ADDRESS2 ADDRESS3 AREA CITY STATE PIN
        for (String[] r : tsv("ifsc.tsv", 6)) ifsc.put(r[0], r);        // IFSC BANK BRANCH BRANCH_CODE MICR ADDRESS
        for (String[] r : tsv("accounts.tsv", 3)) accounts.put(r[0] + "|" + r[1], r[2]); // ACCOUNT IFSC HOLDER
        for (String[] r : tsv("arn.tsv", 7)) arnReg.put(r[0], r);       // ARN FIRST MIDDLE LAST EUIN FROM TO
    }

    // --------------------------------------------------------------------------------------- routing
    record Req(String method, String host, String path, String rawQuery, String body, Headers headers) {}

    record Resp(int code, String type, byte[] body, String location, String note) {}

    static void handle(HttpExchange ex) throws IOException {
        String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("").replaceFirst(":\\d+$", "").toLowerCase();
        Resp r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Req q = new Req(ex.getRequestMethod(), host, ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), new String(body, UTF_8), ex.getRequestHeaders());
            synchronized (LOCK) { r = route(q); }
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "Internal error: " + e);
        }
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body == null || r.body.length == 0 ? -1 : r.body.length);
        if (r.body != null && r.body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
        ex.close();
        System.out.println(LocalTime.now().withNano(0) + " " + ex.getRequestMethod() + " " + host + ex.getRequestURI().getRawPath()
                + " -> " + r.code + (r.note == null || r.note.isEmpty() ? "" : " " + r.note));
    }

    static Resp route(Req q) throws Exception {
        String p = q.path;
        if (p.startsWith(SVC) && p.indexOf('/', SVC.length()) < 0) return api(p.substring(SVC.length()), q);
        if (p.equals("/AppService.svc/GetBankDetailsList")) return q.method.equals("POST") ? bankList(q) : text(405, "Method not allowed");
        if (p.equals("/Digilocker/Kyc")) return kyc(q);
        if (p.equals("/Digilocker/KycAndroidResponse")) return html("Aadhaar KYC", rawQuery(q.rawQuery));
        if (p.equals("/Esign/EsignView")) return esignView(q);
        if (p.equals("/Esign/WebViewResult")) return html("E-sign", rawQuery(q.rawQuery));
        Matcher m = Pattern.compile("/(files|uploads)/([0-9]+)/([^/]+)").matcher(p);
        if (m.matches() && q.method.equals("GET")) return serveFile(m.group(1), m.group(2), m.group(3));
        return text(404, "Not found");
    }

    static Resp api(String op, Req q) throws Exception {
        boolean get = GET_OPS.contains(op);
        if (!KNOWN_OPS.contains(op)) return text(404, "Not found");
        if (!q.method.equals(get ? "GET" : "POST")) return text(405, "Method not allowed");
        Map<String, Object> out = apiInner(op, q);
        if (ENC_OPS.contains(op)) {
            if (!Boolean.TRUE.equals(out.get("status"))) out.putIfAbsent("data", List.of());
            return json(obj("data", enc(toJson(out))), s(out, "message"));
        }
        return json(out, s(out, "message"));
    }

    static final Set<String> KNOWN_OPS = Set.of("Service_MFSB_GenerateOtp", "Service_MFSB_ValidatePan", "Service_MFSB_Registration",
            "Service_MFSB_GetApplicationDetails", "Service_MFSB_BasicDetails", "Service_MFSB_GetAddressList", "Service_MFSB_Address",
            "Service_MFSB_NomineeDetails", "Service_MFSB_UpdateStep", "Service_MFSB_ImpsCall", "Service_MFSB_BankDetails",
            "Service_MFSB_GetARNDetails", "Service_MFSB_FetchARNDetails", "Service_MFSB_ARNDetails", "Service_MFSB_GetDocumetnList",
            "Service_MFSB_UploadFile", "Service_MFSB_RemoveFile", "Service_MF_CombineFiles", "Service_MFSB_GeneratePDF",
            "Service_MFSB_SubmitForm", "Service_MF_GetEsignFiles");

    @SuppressWarnings("unchecked")
    static Map<String, Object> apiInner(String op, Req q) throws Exception {
        App a = null;
        if (API_KEY_OPS.contains(op)) {
            if (!API_KEY.equals(q.headers.getFirst("apiKey"))) return fail("Invalid API key");
        } else if ((a = byToken.get(Optional.ofNullable(q.headers.getFirst("token")).orElse(""))) == null) {
            return fail("Token invalid");
        }
        Map<String, Object> b;
        if (ENC_OPS.contains(op)) {
            Object env = parseOrNull(q.body);
            String inner = env instanceof Map ? dec(s((Map<String, Object>) env, "data")) : null;
            Object in = parseOrNull(inner);
            if (!(in instanceof Map)) return fail("Request could not be read");
            b = (Map<String, Object>) in;
        } else if (q.body.isBlank() || GET_OPS.contains(op)) {
            b = new HashMap<>(rawQuery(q.rawQuery));
        } else {
            Object in = parseOrNull(q.body);
            if (!(in instanceof Map)) return fail("Request body is not a JSON object");
            b = (Map<String, Object>) in;
        }
        switch (op) {
            case "Service_MFSB_GenerateOtp": return generateOtp(b);
            case "Service_MFSB_ValidatePan": return validatePan(b);
            case "Service_MFSB_Registration": return registration(b);
            case "Service_MFSB_GetApplicationDetails": return applicationDetails(b, a);
            case "Service_MFSB_BasicDetails": return basicDetails(b, a);
            case "Service_MFSB_GetAddressList": return addressList(a);
            case "Service_MFSB_Address": return address(b, a);
            case "Service_MFSB_NomineeDetails": return nominee(b, a);
            case "Service_MFSB_UpdateStep": return updateStep(b, a, q.host);
            case "Service_MFSB_ImpsCall": return imps(b);
            case "Service_MFSB_BankDetails": return bankDetails(b, a);
            case "Service_MFSB_GetARNDetails": return s(a.arn, "ARN_Number").isEmpty() ? fail("No ARN details saved") : ok("Success", "mfsbArn", new LinkedHashMap<>(a.arn));
            case "Service_MFSB_FetchARNDetails": return fetchArn(b, a);
            case "Service_MFSB_ARNDetails": return saveArn(b, a);
            case "Service_MFSB_GetDocumetnList": return ok("Success", "mfsbdocumentsUpload", docViews(a));
            case "Service_MFSB_UploadFile": return upload(b, a);
            case "Service_MFSB_RemoveFile": return removeFile(b, a);
            case "Service_MF_CombineFiles": return combine(b, a);
            case "Service_MFSB_GeneratePDF": return generatePdf(a);
            case "Service_MFSB_SubmitForm": return submitForm(b, a);
            case "Service_MF_GetEsignFiles": return esignFiles(b, a);
            default: throw new IllegalStateException(op);
        }
    }

    // ----------------------------------------------------------------------- login / registration
    static Map<String, Object> generateOtp(Map<String, Object> b) throws IOException {
        String mobile = s(b, "mobileNo").trim(), source = s(b, "source");
        if (!MOBILE.matcher(mobile).matches()) return fail("Enter a valid 10 digit mobile number");
        if (!source.equals("mfsblogin") && !source.equals("mfsbregistration")) return fail("Unknown source");
        if (source.equals("mfsblogin") && !byMobile.containsKey(mobile)) return fail("No application is registered with this mobile number, please register first");
        String otp = String.format("%06d", RND.nextInt(1_000_000));
        otps.put(mobile, new String[]{otp, String.valueOf(System.currentTimeMillis() + 10 * 60_000)});
        Files.writeString(stateDir.resolve("sms-outbox.txt"), "<#> " + otp + " is the One Time Password (OTP) for user id " + mobile + ". \n",
                UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return ok("OTP sent to " + mobile);
    }

    static Map<String, Object> validatePan(Map<String, Object> b) {
        String pan = up(s(b, "panCardNo"));
        if (!PAN.matcher(pan).matches() || pan.charAt(3) != 'P') return fail("Enter a valid individual PAN");
        if (bool(b, "isNominee")) {
            App a = apps.get(s(b, "entryId"));
            if (a == null) return fail("Application not found");
            if (pan.equals(a.pan)) return fail("Nominee PAN cannot be the same as the applicant's PAN");
        }
        String name = panNames.get(pan);
        if (name == null) return fail("PAN not found in the income tax records");
        return ok("PAN verified", "data", List.of(obj("name", name)));
    }

    static Map<String, Object> registration(Map<String, Object> b) {
        String mobile = s(b, "mobile").trim(), source = s(b, "source"), pan = up(s(b, "pan")), isArn = s(b, "isArn").trim();
        String arnName = up(s(b, "arnName")), panName = up(s(b, "panName")), arnNumber = up(s(b, "arnNumber")).replaceFirst("^ARN-", "");
        if (!MOBILE.matcher(mobile).matches()) return fail("Enter a valid 10 digit mobile number");
        String[] otp = otps.get(mobile); // kept until it expires or a new one is sent, so a retried POST still passes
        if (otp == null || Long.parseLong(otp[1]) < System.currentTimeMillis() || !otp[0].equals(s(b, "otp").trim())) return fail("Invalid OTP");
        App a = byMobile.get(mobile);
        if (source.equals("mfsblogin")) {
            if (a == null) return fail("No application found for this mobile number, please register first");
            return registered(a, "", "Login successful");
        }
        if (!source.equals("mfsbregistration")) return fail("Unknown source");
        if (!isArn.matches("[123]")) return fail("Select whether you hold an ARN");
        String regName = panNames.get(pan);
        if (!pan.isEmpty()) {
            if (!PAN.matcher(pan).matches()) return fail("Enter a valid PAN");
            if (regName == null) return fail("PAN not found in the income tax records");
            for (App o : apps.values()) if (o != a && o.pan.equals(pan)) return fail("This PAN is already registered with another mobile number");
        } else if (!isArn.equals("3")) return fail("PAN is required");
        String objections = objections(isArn, regName, arnName, arnNumber);
        if (a != null) {
            if (!pan.isEmpty() && !a.pan.isEmpty() && !a.pan.equals(pan)) return fail("This mobile number is already registered with another PAN");
            return registered(a, objections, "Application already registered, continuing");
        }
        String name = isArn.equals("3") ? arnName : regName != null ? regName : !panName.isEmpty() ? panName : arnName;
        if (!NAME.matcher(name).matches()) return fail("Enter your name as per PAN");
        a = new App();
        a.id = String.valueOf(nextEntry++);
        a.token = hex(16);
        a.mobile = mobile; a.pan = pan; a.isArn = isArn; a.deviceId = s(b, "deviceId");
        for (Map<String, Object> sec : a.sections()) { sec.put("entryID", a.id); sec.put("key", a.token); sec.put("deviceId", a.deviceId); }
        String[] n = splitName(name);
        a.basic.putAll(obj("firstName", n[0], "middleName", n[1], "lastName", n[2], "MobileNO", mobile, "BranchTag", "MFSB"));
        a.arn.putAll(obj("userType", isArn.equals("1") ? "ARN" : isArn.equals("2") ? "POSP" : "NON-ARN", "ISARN", isArn.equals("1")));
        String[] r = arnReg.get(arnNumber);
        if (isArn.equals("1") && r != null) a.arn.putAll(arnFields(r)); // known ARN: pre-filled from the register (arnInfoStatus stays false)
        a.steps.put("registrationStatus", true);
        apps.put(a.id, a); byToken.put(a.token, a); byMobile.put(mobile, a);
        return registered(a, objections, "Registration successful");
    }

    /**
     * otherMessage rule (empty when nothing to object to; several objections joined by "; "):
     * a given name (arnName) that differs from the PAN register's name, ignoring case/spaces/dots;
     * for "I hold an ARN" (isArn 1): no ARN number, an ARN not in arn.tsv, an ARN whose validity
     * (ARN_ToDate) has passed, or an ARN holder name that differs from the PAN register's name.
     */
    static String objections(String isArn, String regName, String arnName, String arnNumber) {
        List<String> o = new ArrayList<>();
        if (regName != null && !arnName.isEmpty() && !norm(arnName).equals(norm(regName)))
            o.add("The name " + arnName + " differs from the name " + regName + " in the PAN records");
        if (isArn.equals("1")) {
            String[] r = arnReg.get(arnNumber);
            if (arnNumber.isEmpty()) o.add("No ARN number was given");
            else if (r == null) o.add("ARN-" + arnNumber + " was not found in the ARN register");
            else {
                if (LocalDate.parse(r[6]).isBefore(LocalDate.now())) o.add("ARN-" + arnNumber + " expired on " + r[6]);
                String holder = (r[1] + " " + r[2] + " " + r[3]).trim();
                if (regName != null && !norm(holder).equals(norm(regName))) o.add("ARN-" + arnNumber + " belongs to " + holder + ", not to the PAN holder " + regName);
            }
        }
        return String.join("; ", o);
    }

    static Map<String, Object> registered(App a, String otherMessage, String msg) {
        return ok(msg, "data", List.of(obj("key", a.token, "entryId", a.id, "isArn", a.isArn, "pan", a.pan, "firstName", s(a.basic, "firstName"),
                "middleName", s(a.basic, "middleName"), "lastName", s(a.basic, "lastName"), "otherMessage", otherMessage, "mobile", a.mobile)));
    }

    static Map<String, Object> applicationDetails(Map<String, Object> b, App a) {
        if (!a.id.equals(s(b, "entryID").trim()) || !a.token.equals(s(b, "key"))) return fail("Application not found for this key");
        return ok("Success", "mfSBBasicDetail", a.basic, "mfsbcorresspondenceAddress", a.corr, "mfsbpermanentAddress", a.perm,
                "mfsbNomineeDetails", a.nominee, "mfSBBank", a.bank, "mfsbArn", a.arn, "mfsbSteps", a.steps, "mfsbdocumentsUpload", docViews(a));
    }

    // ------------------------------------------------------------------------- basic data and KYC
    static Map<String, Object> basicDetails(Map<String, Object> b, App a) {
        String fn = up(s(b, "firstName")), mn = up(s(b, "middleName")), ln = up(s(b, "lastName")), mobile = s(b, "mobile").trim(), email = up(s(b, "emailId"));
        if (!NAME.matcher(fn).matches()) return fail("Enter a valid first name");
        if (!mn.isEmpty() && !NAME.matcher(mn).matches()) return fail("Enter a valid middle name");
        if (!NAME.matcher(ln).matches()) return fail("Enter a valid last name");
        if (!MOBILE.matcher(mobile).matches()) return fail("Enter a valid 10 digit mobile number");
        if (!EMAIL.matcher(email).matches()) return fail("Enter a valid email id");
        String gender = oneOf(s(b, "gender"), "Male", "Female", "Transgender"), marital = oneOf(s(b, "maritalStatus"), "Single", "Married", "Others");
        if (gender == null) return fail("Select a gender");
        if (marital == null) return fail("Select a marital status");
        LocalDate dob = dmy(s(b, "dob"));
        if (dob == null) return fail("Enter the date of birth as dd/MM/yyyy");
        if (Period.between(dob, LocalDate.now()).getYears() < 18) return fail("The applicant must be at least 18 years old");
        a.basic.putAll(obj("firstName", fn, "middleName", mn, "lastName", ln, "MobileNO", mobile, "emailId", email, "gender", gender,
                "maritalStatus", marital, "dob", s(b, "dob").trim(), "tradeName", s(b, "tradeName"), "organizationType", s(b, "OrganizationType")));
        if (!s(b, "branchTag").isEmpty()) a.basic.put("BranchTag", s(b, "branchTag"));
        a.steps.put("basicInfoStatus", true);
        return ok("Basic details saved");
    }

    /**
     * Digilocker KYC. The KYC record is looked up in kyc.tsv by the applicant's PAN first, then by
     * the registered mobile number; with neither row the KYC fails (redirect with a Message).
     */
    @SuppressWarnings("unchecked")
    static Resp kyc(Req q) {
        Map<String, String> qp = rawQuery(q.rawQuery);
        if (!"mfsbandroid".equalsIgnoreCase(qp.getOrDefault("Source", ""))) return kycFail("Unknown source");
        Object in = parseOrNull(dec(qp.get("data")));
        if (!(in instanceof Map)) return kycFail("The KYC request could not be read");
        App a = apps.get(s((Map<String, Object>) in, "SourceRequestId").trim());
        if (a == null) return kycFail("Application not found");
        String[] k = kyc.get(a.pan);
        if (k == null) k = kyc.get(a.mobile);
        if (k == null) return kycFail("No Aadhaar record is linked to the PAN or mobile number of this application");
        a.perm.putAll(obj("address1", k[3], "address2", k[4], "address3", k[5], "area", k[6], "city", k[7], "state", k[8], "pin", k[9],
                "isPermanent", true, "isSameAsAadhaar", true, "isSameAsPermanent", false));
        a.basic.put("isAadhar", true);
        if (s(a.basic, "dob").isEmpty()) a.basic.put("dob", k[1]);
        if (s(a.basic, "gender").isEmpty()) a.basic.put("gender", k[2]);
        a.steps.put("permanentAddressStatus", true);
        return redirect("https://registration.example/Digilocker/KycAndroidResponse?IsSuccess=true", "KYC recorded for " + a.id);
    }

    static Resp kycFail(String msg) {
        return redirect("https://registration.example/Digilocker/KycAndroidResponse?IsSuccess=false&Message=" + b64url(msg), msg);
    }

    // -------------------------------------------------------------------------------- addresses
    static final String[] ADDR_KEYS = {"address1", "address2", "address3", "area", "city", "state", "pin", "std", "isPermanent", "isSameAsAadhaar", "isSameAsPermanent"};

    static Map<String, Object> addrView(Map<String, Object> src, boolean permanent) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : ADDR_KEYS) m.put(k, src.get(k));
        m.put("isPermanent", permanent);
        return m;
    }

    /** Permanent record first; when no correspondence address is saved yet, the Aadhaar address is offered as it. */
    static Map<String, Object> addressList(App a) {
        List<Object> list = new ArrayList<>();
        boolean hasP = !s(a.perm, "address1").isEmpty(), hasC = !s(a.corr, "address1").isEmpty();
        if (hasP) list.add(addrView(a.perm, true));
        if (hasC) list.add(addrView(a.corr, false));
        else if (hasP && bool(a.basic, "isAadhar")) list.add(addrView(a.perm, false));
        Map<String, Object> bd = obj("firstName", a.basic.get("firstName"), "middleName", a.basic.get("middleName"), "lastName", a.basic.get("lastName"),
                "mobile", a.basic.get("MobileNO"), "emailId", a.basic.get("emailId"), "dob", a.basic.get("dob"), "gender", a.basic.get("gender"),
                "maritalStatus", a.basic.get("maritalStatus"));
        return ok("Success", "mfSBAddress", list, "mfSBBasicDetail", bd);
    }

    static Map<String, Object> address(Map<String, Object> b, App a) {
        boolean permanent = bool(b, "isPermanent");
        if (permanent && bool(b, "sameAsCorr") && s(a.corr, "address1").isEmpty()) return fail("Save the correspondence address first");
        String a1 = s(b, "address1").trim(), city = up(s(b, "city")), state = up(s(b, "state")), pin = s(b, "pin").trim();
        if (a1.isEmpty()) return fail("Enter address line 1");
        if (!NAME.matcher(state).matches()) return fail("Select a valid state");
        if (!NAME.matcher(city).matches()) return fail("Select a valid city");
        if (!PIN.matcher(pin).matches()) return fail("Enter a valid 6 digit PIN code");
        Map<String, Object> t = permanent ? a.perm : a.corr;
        t.putAll(obj("address1", a1, "address2", s(b, "address2").trim(), "address3", s(b, "address3").trim(), "area", s(b, "area").trim(),
                "city", city, "state", state, "pin", pin, "std", s(b, "std").trim(), "isPermanent", permanent,
                "isSameAsAadhaar", bool(b, "isSameAsAadhaar"), "isSameAsPermanent", !permanent && bool(b, "isSameAsPermanent")));
        if (permanent) a.steps.put("permanentAddressStatus", true);
        else {
            a.steps.put("correspondingAddressStatus", true);
            if (bool(b, "isSameAsPermanent")) {
                for (String k : ADDR_KEYS) a.perm.put(k, a.corr.get(k));
                a.perm.put("isPermanent", true); a.perm.put("isSameAsPermanent", false);
                a.steps.put("permanentAddressStatus", true);
            }
        }
        return ok((permanent ? "Permanent" : "Correspondence") + " address saved");
    }

    // ---------------------------------------------------------------------------------- nominee
    static Map<String, Object> nominee(Map<String, Object> b, App a) {
        if (!s(b, "entryID").isEmpty() && !s(b, "entryID").trim().equals(a.id)) return fail("Entry id does not match this application");
        String fn = up(s(b, "FirstName")), mn = up(s(b, "MiddleName")), ln = up(s(b, "LastName")), rel = up(s(b, "RelationShip")), pan = up(s(b, "PanNumber"));
        if (!NAME.matcher(fn).matches()) return fail("Enter the nominee's first name");
        if (!mn.isEmpty() && !NAME.matcher(mn).matches()) return fail("Enter a valid middle name for the nominee");
        if (!NAME.matcher(ln).matches()) return fail("Enter the nominee's last name");
        LocalDate dob = dmy(s(b, "dob"));
        if (dob == null || dob.isAfter(LocalDate.now())) return fail("Enter the nominee's date of birth as dd/MM/yyyy");
        if (!NAME.matcher(rel).matches()) return fail("Select the nominee's relationship");
        if (!pan.isEmpty()) {
            if (!PAN.matcher(pan).matches()) return fail("Enter a valid nominee PAN");
            if (pan.equals(a.pan)) return fail("Nominee PAN cannot be the same as the applicant's PAN");
            if (!panNames.containsKey(pan)) return fail("Nominee PAN not found in the income tax records");
        }
        a.nominee.putAll(obj("FirstName", fn, "MiddleName", mn, "LastName", ln, "dob", s(b, "dob").trim(), "RelationShip", rel, "PanNumber", pan));
        a.steps.put("nomineeInfoStatus", true);
        return ok("Nominee details saved");
    }

    /** sbreg.example takes only NOMINEE (skip nominee), sbreg.registration.example only DOCUMENT UPLOAD. */
    static Map<String, Object> updateStep(Map<String, Object> b, App a, String host) {
        String step = up(s(b, "step"));
        String expected = host.equals("sbreg.example") ? "NOMINEE" : host.equals("sbreg.registration.example") ? "DOCUMENT UPLOAD" : step;
        if (!step.equals(expected)) return fail("Step " + step + " cannot be updated here");
        if (step.equals("NOMINEE")) {
            if (!a.id.equals(s(b, "entryId").trim())) return fail("Entry id does not match this application");
            a.steps.put("nomineeInfoStatus", true);
            return ok("Nominee step completed");
        }
        if (step.equals("DOCUMENT UPLOAD")) {
            List<String> missing = missingDocs(a);
            if (!missing.isEmpty()) return fail("Upload these documents first: " + String.join(", ", missing));
            a.steps.put("documentInfoStatus", true);
            return ok("Document step completed");
        }
        return fail("Unknown step " + step);
    }

    /** The same rows the app asks for: Pan always; Photo and Aadhaar without Aadhaar KYC; address proofs; cheque without IMPS; ARN for ARN holders. */
    static List<String> missingDocs(App a) {
        boolean aadhar = bool(a.basic, "isAadhar");
        List<String> need = new ArrayList<>(List.of("Pan"));
        if (!aadhar) need.addAll(List.of("Photo", "Aadhaar"));
        if (!bool(a.corr, "isSameAsAadhaar")) need.add("Corresspondence Address");
        if (!aadhar && !bool(a.corr, "isSameAsPermanent")) need.add("Residential Address");
        if (!bool(a.bank, "isImps")) need.add("Cancelled Cheque");
        if (a.isArn.equals("1")) need.add("ARN");
        need.removeIf(t -> a.docs.stream().anyMatch(d -> s(d, "docType").equalsIgnoreCase(t) || t.equals("Aadhaar") && s(d, "docType").toLowerCase().contains("aadhaar")));
        return need;
    }

    // ------------------------------------------------------------------------------------- bank
    static Resp bankList(Req q) {
        if (!byToken.containsKey(Optional.ofNullable(q.headers.getFirst("token")).orElse("")))
            return json(obj("Result", false, "Message", "Token invalid", "_BankDetails", List.of()), "Token invalid");
        Object in = parseOrNull(q.body);
        String typed = in instanceof Map ? up(s(cast(in), "Ifsc")) : "";
        if (typed.isEmpty()) return json(obj("Result", false, "Message", "Enter an IFSC code", "_BankDetails", List.of()), "no IFSC");
        List<Object> rows = new ArrayList<>();
        for (String[] r : ifsc.values())
            if (r[0].startsWith(typed) && rows.size() < 20)
                rows.add(obj("Address", r[5], "Bank", r[1], "Branch", r[2], "Branch_Code", r[3], "Ifsc", r[0], "Micr", r[4]));
        String msg = rows.isEmpty() ? "No records found" : rows.size() + " records found";
        return json(obj("Result", !rows.isEmpty(), "Message", msg, "_BankDetails", rows), msg);
    }

    static Map<String, Object> imps(Map<String, Object> b) {
        String acct = up(s(b, "accountNo")), code = up(s(b, "ifscCode"));
        if (!ifsc.containsKey(code)) return fail("Invalid IFSC code");
        String holder = accounts.get(acct + "|" + code);
        if (holder == null) return fail("Account could not be verified through IMPS");
        return ok("Account verified", "data", List.of(obj("beneficiaryName", holder, "isImps", true)));
    }

    static Map<String, Object> bankDetails(Map<String, Object> b, App a) {
        String code = up(s(b, "ifscRgts")), acct = up(s(b, "accountNo")), micr = s(b, "micr").trim(), name = up(s(b, "nameInBank"));
        String[] row = ifsc.get(code);
        if (row == null) return fail("Invalid IFSC code");
        if (!acct.matches("[A-Z0-9]{6,20}")) return fail("Enter a valid account number");
        if (!micr.matches("[0-9]{9}")) return fail("Enter a valid 9 digit MICR code");
        if (!NAME.matcher(name).matches()) return fail("Enter the name as in the bank account");
        String holder = accounts.get(acct + "|" + code);
        if (holder != null && !norm(holder).equals(norm(name))) return fail("The name does not match the account holder's name");
        boolean isImps = bool(b, "isImps") && holder != null; // IMPS only counts for an account the IMPS check knows
        a.bank.putAll(obj("ifscRgts", code, "accountNo", acct, "micr", micr, "nameInBank", name, "isImps", isImps,
                "bankName", or(up(s(b, "bankName")), row[1]), "branch", or(up(s(b, "branch")), row[2]), "address", or(up(s(b, "address")), row[5]),
                "accountType", or(s(b, "accountType").trim(), "Savings")));
        a.steps.put("bankInfoStatus", true);
        if (!isImps) a.steps.put("documentInfoStatus", false); // a cancelled cheque is now needed
        return ok("Bank details saved");
    }

    // -------------------------------------------------------------------------------------- ARN
    static Map<String, Object> arnFields(String[] r) {
        return obj("ARN_Number", r[0], "FirstName", r[1], "MiddleName", r[2], "LastName", r[3], "euiNo", r[4], "ARN_FromDate", r[5], "ARN_ToDate", r[6], "ISARN", true);
    }

    static Map<String, Object> fetchArn(Map<String, Object> b, App a) {
        String[] r = arnReg.get(up(s(b, "ARN_Number")).replaceFirst("^ARN-", ""));
        if (r == null) return fail("ARN not found in the ARN register");
        Map<String, Object> m = new LinkedHashMap<>(a.arn);
        m.putAll(arnFields(r));
        return ok("ARN details found", "mfsbArn", m);
    }

    static Map<String, Object> saveArn(Map<String, Object> b, App a) {
        String n = up(s(b, "ARN_Number")).replaceFirst("^ARN-", ""), fn = up(s(b, "FirstName")), mn = up(s(b, "MiddleName")), ln = up(s(b, "LastName")),
                eui = up(s(b, "euiNo")).replaceFirst("^E-", "");
        if (!n.matches("[A-Z0-9]{5,}")) return fail("Enter a valid ARN number");
        String[] r = arnReg.get(n);
        if (r == null) return fail("ARN not found in the ARN register");
        if (!NAME.matcher(fn).matches() || !NAME.matcher(ln).matches() || (!mn.isEmpty() && !NAME.matcher(mn).matches())) return fail("Enter the ARN holder's name");
        if (!eui.matches("[A-Z0-9]+")) return fail("Enter a valid EUIN");
        if (!eui.replaceFirst("^E", "").equals(r[4].replaceFirst("^E", ""))) return fail("EUIN does not match the ARN register");
        LocalDate from, to;
        try { from = LocalDate.parse(s(b, "ARN_FromDate").trim()); to = LocalDate.parse(s(b, "ARN_ToDate").trim()); }
        catch (Exception e) { return fail("Enter the ARN validity dates as yyyy-MM-dd"); }
        if (!to.isAfter(from)) return fail("The ARN validity end date must be after its start date");
        if (to.isBefore(LocalDate.now())) return fail("This ARN has expired");
        a.arn.putAll(obj("ARN_Number", n, "FirstName", fn, "MiddleName", mn, "LastName", ln, "euiNo", eui, "ARN_FromDate", from.toString(),
                "ARN_ToDate", to.toString(), "UploadFiles", s(b, "UploadFiles"), "ISARN", true));
        a.steps.put("arnInfoStatus", true);
        return ok("ARN details saved");
    }

    // -------------------------------------------------------------------------------- documents
    static final List<String> DOC_TYPES = List.of("Photo", "Pan", "Residential Address", "Corresspondence Address", "Cancelled Cheque", "ARN");

    static List<Object> docViews(App a) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> d : a.docs)
            l.add(obj("id", d.get("id"), "docType", d.get("docType"), "fileName", d.get("fileName"), "path", d.get("path"),
                    "entryID", a.id, "process", "Add", "exchange", d.get("exchange")));
        return l;
    }

    static Map<String, Object> upload(Map<String, Object> b, App a) throws IOException {
        String type = s(b, "docType").trim();
        String canon = DOC_TYPES.stream().filter(type::equalsIgnoreCase).findFirst().orElse(type.toLowerCase().contains("aadhaar") ? type : null);
        if (canon == null) return fail("Unknown document type " + type);
        byte[] data;
        try { data = Base64.getMimeDecoder().decode(s(b, "fileData")); } catch (IllegalArgumentException e) { return fail("File data is not valid Base64"); }
        if (data.length == 0) return fail("The file is empty");
        if (data.length > 10 << 20) return fail("The file is larger than 10 MB");
        String id = s(b, "id").trim();
        Map<String, Object> d;
        if (id.isEmpty() || id.equals("0") || s(b, "process").equalsIgnoreCase("Add")) {
            d = new LinkedHashMap<>();
            d.put("id", String.valueOf(a.nextDoc++));
            a.docs.add(d);
        } else {
            d = findDoc(a, id);
            if (d == null) return fail("Document not found");
            Files.deleteIfExists(a.dir("uploads").resolve(s(d, "stored")));
        }
        String stored = d.get("id") + "_" + safeName(s(b, "fileName"), "document");
        Files.write(a.dir("uploads").resolve(stored), data);
        d.putAll(obj("docType", canon, "fileName", s(b, "fileName"), "stored", stored, "exchange", s(b, "exchange"),
                "path", UPLOAD_HOST + "/uploads/" + a.id + "/" + stored));
        return ok("File uploaded successfully", "data", List.of(obj("id", Integer.parseInt(s(d, "id")))));
    }

    static Map<String, Object> findDoc(App a, String id) {
        return a.docs.stream().filter(d -> s(d, "id").equals(id)).findFirst().orElse(null);
    }

    static Map<String, Object> removeFile(Map<String, Object> b, App a) throws IOException {
        Map<String, Object> d = findDoc(a, s(b, "id").trim());
        if (d == null) return fail("Document not found");
        String type = s(b, "docType").trim();
        if (!type.isEmpty() && !type.equalsIgnoreCase(s(d, "docType"))) return fail("Document type does not match");
        Files.deleteIfExists(a.dir("uploads").resolve(s(d, "stored")));
        a.docs.remove(d);
        a.steps.put("documentInfoStatus", false);
        return ok("File removed successfully");
    }

    // ---------------------------------------------------------------------------- PDFs and e-sign
    static Map<String, Object> combine(Map<String, Object> b, App a) throws IOException {
        if (!a.id.equals(s(b, "entryId").trim())) return fail("Entry id does not match this application");
        if (a.docs.isEmpty()) return fail("No documents uploaded");
        Pdf pdf = new Pdf();
        List<String> lines = new ArrayList<>(List.of("UPLOADED DOCUMENTS - APPLICATION " + a.id, ""));
        for (Map<String, Object> d : a.docs) lines.add(d.get("id") + ". " + d.get("docType") + ": " + d.get("fileName"));
        pdf.textPages(lines);
        int images = addImages(pdf, a);
        String name = a.id + "_Documents.pdf";
        Files.write(a.dir("files").resolve(name), pdf.bytes());
        return ok("Documents combined", "fileName", name, "path", a.filesUrl(), "documents", a.docs.size(), "images", images);
    }

    static int addImages(Pdf pdf, App a) throws IOException {
        int n = 0;
        for (Map<String, Object> d : a.docs) {
            byte[] img = Files.readAllBytes(a.dir("uploads").resolve(s(d, "stored")));
            if (jpegInfo(img) != null) { pdf.imagePage(d.get("docType") + ": " + d.get("fileName"), img); n++; }
        }
        return n;
    }

    static Map<String, Object> generatePdf(App a) throws IOException {
        List<String> missing = new ArrayList<>();
        for (String k : List.of("basicInfoStatus", "correspondingAddressStatus", "permanentAddressStatus", "nomineeInfoStatus", "bankInfoStatus", "arnInfoStatus", "documentInfoStatus"))
            if (!bool(a.steps, k) && (!k.equals("arnInfoStatus") || a.isArn.equals("1"))) missing.add(k);
        if (!missing.isEmpty()) return fail("Complete these steps first: " + String.join(", ", missing));
        List<String> lines = new ArrayList<>(List.of("APPLICATION FORM - MUTUAL FUND SUB BROKER REGISTRATION", "",
                "Application number: " + a.id, "Mobile: " + a.mobile, "PAN: " + a.pan, "Generated: " + LocalDateTime.now().withNano(0)));
        String[] titles = {"BASIC DETAILS", "CORRESPONDENCE ADDRESS", "PERMANENT ADDRESS", "NOMINEE", "BANK", "ARN"};
        for (int i = 0; i < titles.length; i++) {
            lines.add(""); lines.add(titles[i]);
            a.sections().get(i).forEach((k, v) -> { if (!Set.of("deviceId", "entryID", "key").contains(k) && !String.valueOf(v).isEmpty()) lines.add("  " + k + ": " + v); });
        }
        lines.add(""); lines.add("DOCUMENTS");
        for (Map<String, Object> d : a.docs) lines.add("  " + d.get("docType") + ": " + d.get("fileName"));
        Pdf pdf = new Pdf();
        pdf.textPages(lines);
        addImages(pdf, a);
        a.form = a.id + "_ApplicationForm.pdf";
        Files.write(a.dir("files").resolve(a.form), pdf.bytes());
        return ok("PDF generated", "objFileList", List.of(obj("docType", "ApplicationForm", "fileName", a.form, "path", a.filesUrl())));
    }

    static Resp esignView(Req q) {
        Map<String, String> p = rawQuery(q.rawQuery);
        App a = apps.get(p.getOrDefault("id", ""));
        if (a == null || !a.token.equals(p.get("key"))) return esignFail("Invalid e-sign request");
        String file = p.getOrDefault("fileName", "");
        if (!a.filesUrl().equals(p.get("path")) || !SAFE.matcher(file).matches() || file.endsWith("_signed.pdf")) return esignFail("Unknown file");
        try {
            Path f = a.dir("files").resolve(file);
            if (!Files.isRegularFile(f)) return esignFail("File " + file + " not found");
            byte[] orig = Files.readAllBytes(f);
            String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(orig));
            String name = (s(a.basic, "firstName") + " " + s(a.basic, "middleName") + " " + s(a.basic, "lastName")).replaceAll(" +", " ").trim();
            byte[] signed = Pdf.appendPage(orig, List.of("ELECTRONIC SIGNATURE", "", "Signed by: " + name, "PAN: " + a.pan, "Mobile: " + a.mobile,
                    "Application number: " + a.id, "Document: " + file + " (" + p.getOrDefault("docType", "") + ")",
                    "Signed at: " + OffsetDateTime.now().withNano(0), "SHA-256 of the unsigned document:", "  " + sha));
            String signedName = file.replaceFirst("\\.pdf$", "") + "_signed.pdf";
            Files.write(a.dir("files").resolve(signedName), signed);
            a.signed.removeIf(m -> s(m, "fileName").equals(signedName));
            a.signed.add(obj("id", a.nextSigned++, "fileName", signedName, "original", file, "docType", p.getOrDefault("docType", ""), "sha256", sha));
            return redirect("https://sign.example/Esign/WebViewResult?status=True&esignName=" + signedName + "&filename=" + file, "signed " + signedName);
        } catch (Exception e) {
            return esignFail("The document could not be signed: " + e.getMessage());
        }
    }

    static Resp esignFail(String msg) {
        return redirect("https://sign.example/Esign/WebViewResult?status=False&errmsg=" + b64url(msg), msg);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> submitForm(Map<String, Object> b, App a) {
        Object l = b.get("ObjCommonEsignResponseFileDetails");
        if (!(l instanceof List) || ((List<Object>) l).isEmpty() || !(((List<Object>) l).get(0) instanceof Map)) return fail("No signed file given");
        Map<String, Object> f = (Map<String, Object>) ((List<Object>) l).get(0);
        String esignName = s(f, "esignName").replace("%3D", "="), fileName = s(f, "FileName").replace("%3D", "=");
        Map<String, Object> rec = a.signed.stream().filter(m -> s(m, "fileName").equals(esignName) && s(m, "original").equals(fileName)).findFirst().orElse(null);
        if (rec == null || !Files.isRegularFile(stateDir.resolve(a.id).resolve("files").resolve(esignName))) return fail("Signed file not found");
        if (!s(f, "FilePath").isEmpty() && !s(f, "FilePath").equals(a.filesUrl())) return fail("Unknown file path");
        rec.put("submitted", true);
        a.steps.put("esignInfoStatus", true);
        return ok("Application submitted");
    }

    static Map<String, Object> esignFiles(Map<String, Object> b, App a) {
        if (!a.id.equals(s(b, "entryId").trim())) return fail("Entry id does not match this application", "esignDocumentList", List.of());
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> m : a.signed)
            l.add(obj("entryID", a.id, "docType", m.get("docType"), "fileName", m.get("fileName"), "path", a.filesUrl(), "id", m.get("id"),
                    "process", "Esign", "application", "MFSB", "exchange", "", "versionCode", "", "destination", ""));
        return ok("Success", "esignDocumentList", l);
    }

    static Resp serveFile(String kind, String id, String name) throws IOException {
        if (!apps.containsKey(id) || !SAFE.matcher(name).matches()) return text(404, "Not found");
        Path f = stateDir.resolve(id).resolve(kind).resolve(name);
        if (!Files.isRegularFile(f)) return text(404, "Not found");
        byte[] d = Files.readAllBytes(f);
        String type = d.length > 4 && new String(d, 0, 5, ISO_8859_1).equals("%PDF-") ? "application/pdf"
                : jpegInfo(d) != null ? "image/jpeg" : d.length > 3 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G' ? "image/png" : "application/octet-stream";
        return new Resp(200, type, d, null, d.length + " bytes");
    }

    // ------------------------------------------------------------------------------- minimal PDF
    /** Hand-written PDF 1.4: object 1 catalog, 2 page tree, 3 Helvetica; then pages, contents and JPEG images (DCTDecode). */
    static final class Pdf {
        final List<byte[]> objs = new ArrayList<>(Arrays.asList(null, null));
        final List<Integer> pages = new ArrayList<>();

        Pdf() { add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"); }

        int add(String s) { return add(s.getBytes(ISO_8859_1)); }

        int add(byte[] b) { objs.add(b); return objs.size(); }

        static byte[] stream(String dict, byte[] data) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.writeBytes(("<< " + dict + " /Length " + data.length + " >>\nstream\n").getBytes(ISO_8859_1));
            o.writeBytes(data);
            o.writeBytes("\nendstream".getBytes(ISO_8859_1));
            return o.toByteArray();
        }

        static String page(int parent, int contents, String xobjects) {
            return "<< /Type /Page /Parent " + parent + " 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >>" + xobjects + " >> /Contents " + contents + " 0 R >>";
        }

        static String text(List<String> lines, int y) {
            StringBuilder c = new StringBuilder("BT /F1 11 Tf 14 TL 50 " + y + " Td\n");
            for (String l : lines) {
                StringBuilder e = new StringBuilder();
                for (char ch : l.toCharArray()) e.append(ch == '(' || ch == ')' || ch == '\\' ? "\\" + ch : ch >= 32 && ch < 127 ? String.valueOf(ch) : "?");
                c.append('(').append(e).append(") Tj T*\n");
            }
            return c.append("ET\n").toString();
        }

        void textPages(List<String> lines) {
            List<String> wrapped = new ArrayList<>();
            for (String l : lines) { do { wrapped.add(l.substring(0, Math.min(90, l.length()))); l = l.length() > 90 ? "    " + l.substring(90) : ""; } while (!l.isEmpty()); }
            for (int i = 0; i < wrapped.size(); i += 54) {
                int c = add(stream("", text(wrapped.subList(i, Math.min(wrapped.size(), i + 54)), 800).getBytes(ISO_8859_1)));
                pages.add(add(page(2, c, "")));
            }
        }

        void imagePage(String caption, byte[] jpeg) {
            int[] info = jpegInfo(jpeg); // w, h, components
            String cs = info[2] == 1 ? "/DeviceGray" : info[2] == 4 ? "/DeviceCMYK /Decode [1 0 1 0 1 0 1 0]" : "/DeviceRGB";
            int img = add(stream("/Type /XObject /Subtype /Image /Width " + info[0] + " /Height " + info[1] + " /ColorSpace " + cs
                    + " /BitsPerComponent 8 /Filter /DCTDecode", jpeg));
            double scale = Math.min(1.0, Math.min(495.0 / info[0], 700.0 / info[1]));
            double w = info[0] * scale, h = info[1] * scale;
            String c = text(List.of(caption), 800) + String.format(Locale.ROOT, "q %.2f 0 0 %.2f 50 %.2f cm /Im1 Do Q\n", w, h, 780 - h);
            pages.add(add(page(2, add(stream("", c.getBytes(ISO_8859_1))), " /XObject << /Im1 " + img + " 0 R >>")));
        }

        byte[] bytes() {
            if (pages.isEmpty()) textPages(List.of(""));
            objs.set(0, "<< /Type /Catalog /Pages 2 0 R >>".getBytes(ISO_8859_1));
            objs.set(1, ("<< /Type /Pages /Kids [" + kids(pages) + "] /Count " + pages.size() + " >>").getBytes(ISO_8859_1));
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.writeBytes("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes(ISO_8859_1));
            StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
            for (int i = 0; i < objs.size(); i++) {
                xref.append(String.format("%010d 00000 n \n", o.size()));
                o.writeBytes(((i + 1) + " 0 obj\n").getBytes(ISO_8859_1));
                o.writeBytes(objs.get(i));
                o.writeBytes("\nendobj\n".getBytes(ISO_8859_1));
            }
            int start = o.size();
            o.writeBytes((xref + "trailer\n<< /Size " + (objs.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(ISO_8859_1));
            return o.toByteArray();
        }

        static String kids(List<Integer> ids) {
            StringBuilder s = new StringBuilder();
            for (int k : ids) s.append(s.length() > 0 ? " " : "").append(k).append(" 0 R");
            return s.toString();
        }

        /** Signs a PDF written by this class: an incremental update that adds one text page (new page tree object 2). */
        static byte[] appendPage(byte[] orig, List<String> lines) throws IOException {
            String s = new String(orig, ISO_8859_1);
            Matcher sx = Pattern.compile("startxref\\s+(\\d+)\\s+%%EOF\\s*$").matcher(s), size = Pattern.compile("/Size (\\d+)").matcher(s),
                    tree = Pattern.compile("\n2 0 obj\n<< /Type /Pages /Kids \\[([^\\]]*)\\] /Count (\\d+) >>").matcher(s);
            String sz = null, kids = null;
            int count = 0;
            while (size.find()) sz = size.group(1);
            while (tree.find()) { kids = tree.group(1); count = Integer.parseInt(tree.group(2)); }
            if (!sx.find() || sz == null || kids == null || !s.contains("/Root 1 0 R")) throw new IOException("not a form written by this service");
            int n = Integer.parseInt(sz);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.writeBytes(orig);
            int[] off = new int[3];
            String[] bodies = {"<< /Type /Pages /Kids [" + kids + " " + (n + 1) + " 0 R] /Count " + (count + 1) + " >>", null, page(2, n, "")};
            int[] nums = {2, n, n + 1};
            for (int i = 0; i < 3; i++) {
                off[i] = o.size();
                o.writeBytes((nums[i] + " 0 obj\n").getBytes(ISO_8859_1));
                o.writeBytes(i == 1 ? stream("", text(lines, 800).getBytes(ISO_8859_1)) : bodies[i].getBytes(ISO_8859_1));
                o.writeBytes("\nendobj\n".getBytes(ISO_8859_1));
            }
            int start = o.size();
            o.writeBytes(String.format("xref\n2 1\n%010d 00000 n \n%d 2\n%010d 00000 n \n%010d 00000 n \ntrailer\n<< /Size %d /Root 1 0 R /Prev %s >>\nstartxref\n%d\n%%%%EOF\n",
                    off[0], n, off[1], off[2], n + 2, sx.group(1), start).getBytes(ISO_8859_1));
            return o.toByteArray();
        }
    }

    /** {width, height, components} of a baseline/progressive JPEG, or null when the bytes are not a JPEG. */
    static int[] jpegInfo(byte[] b) {
        if (b.length < 4 || (b[0] & 255) != 0xFF || (b[1] & 255) != 0xD8) return null;
        int i = 2;
        while (i + 9 < b.length) {
            if ((b[i] & 255) != 0xFF) { i++; continue; }
            int m = b[i + 1] & 255;
            if (m == 0xFF || m == 0x01 || (m >= 0xD0 && m <= 0xD8)) { i += m == 0xFF ? 1 : 2; continue; }
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC)
                return new int[]{((b[i + 7] & 255) << 8) | (b[i + 8] & 255), ((b[i + 5] & 255) << 8) | (b[i + 6] & 255), b[i + 9] & 255};
            i += 2 + (((b[i + 2] & 255) << 8) | (b[i + 3] & 255));
        }
        return null;
    }

    // ---------------------------------------------------------------------------------- helpers
    static String enc(String plain) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, desKey);
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String dec(String b64) {
        if (b64 == null || b64.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, desKey);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), UTF_8);
        } catch (Exception e) { return null; }
    }

    /** Base64 of the text with '=' written as %3D, as the app's result-URL parsers expect. */
    static String b64url(String text) { return Base64.getEncoder().encodeToString(text.getBytes(UTF_8)).replace("=", "%3D"); }

    /** Splits a raw query on '&' and the first '='; only %XX escapes are decoded ('+' stays '+', the app sends Base64 unencoded). */
    static Map<String, String> rawQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) return m;
        for (String part : q.split("&")) {
            int i = part.indexOf('=');
            if (!part.isEmpty()) m.put(i < 0 ? part : part.substring(0, i), i < 0 ? "" : pct(part.substring(i + 1)));
        }
        return m;
    }

    static String pct(String v) {
        if (v.indexOf('%') < 0) return v;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = v.getBytes(UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                o.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16)); i += 2;
            } else o.write(b[i]);
        }
        return o.toString(UTF_8);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) { Map<String, Object> m = obj("status", true, "message", msg); m.putAll(obj(kv)); return m; }

    static Map<String, Object> fail(String msg, Object... kv) { Map<String, Object> m = obj("status", false, "message", msg); m.putAll(obj(kv)); return m; }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    static String s(Map<String, ?> m, String k) {
        Object v = m.get(k);
        if (v == null) return "";
        if (v instanceof Double d && d == Math.rint(d) && !d.isInfinite()) return String.valueOf(d.longValue());
        return v.toString();
    }

    static boolean bool(Map<String, ?> m, String k) { Object v = m.get(k); return Boolean.TRUE.equals(v) || "true".equalsIgnoreCase(String.valueOf(v)); }

    static String up(String v) { return v.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT); }

    static String norm(String v) { return v.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", ""); }

    static String or(String v, String dflt) { return v.isEmpty() ? dflt : v; }

    static String oneOf(String v, String... options) { for (String o : options) if (o.equalsIgnoreCase(v.trim())) return o; return null; }

    static LocalDate dmy(String v) { try { return LocalDate.parse(v.trim(), DMY); } catch (Exception e) { return null; } }

    static String safeName(String v, String dflt) { String n = v.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^[._-]+", ""); return n.isEmpty() ? dflt : n; }

    static String hex(int bytes) { byte[] b = new byte[bytes]; RND.nextBytes(b); return HexFormat.of().formatHex(b); }

    /** First, middle (everything between), last; a single word is the first name. */
    static String[] splitName(String name) {
        String[] w = name.trim().split(" +");
        if (w.length == 1) return new String[]{w[0], "", ""};
        return new String[]{w[0], String.join(" ", Arrays.copyOfRange(w, 1, w.length - 1)), w[w.length - 1]};
    }

    static Resp json(Map<String, Object> m, String note) { return new Resp(200, "application/json; charset=utf-8", toJson(m).getBytes(UTF_8), null, note); }

    static Resp text(int code, String t) { return new Resp(code, "text/plain; charset=utf-8", t.getBytes(UTF_8), null, t); }

    static Resp redirect(String location, String note) { return new Resp(302, null, null, location, note); }

    static Resp html(String title, Map<String, String> params) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + " result</h1><ul>");
        params.forEach((k, v) -> b.append("<li>").append(esc(k)).append(": ").append(esc(v)).append("</li>"));
        return new Resp(200, "text/html; charset=utf-8", b.append("</ul></body></html>\n").toString().getBytes(UTF_8), null, "");
    }

    static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    // ------------------------------------------------------------------------------ tiny JSON
    static Object parseOrNull(String s) {
        if (s == null || s.isBlank()) return null;
        try { return new JsonReader(s).whole(); } catch (RuntimeException e) { return null; }
    }

    static final class JsonReader {
        final String s;
        int i;

        JsonReader(String s) { this.s = s; }

        Object whole() { Object v = value(); ws(); if (i != s.length()) throw new IllegalArgumentException("trailing text at " + i); return v; }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        char next() { ws(); if (i >= s.length()) throw new IllegalArgumentException("unexpected end"); return s.charAt(i); }

        void expect(char c) { if (next() != c) throw new IllegalArgumentException("expected " + c + " at " + i); i++; }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (next() == '}') { i++; return m; }
                do { String k = string(); expect(':'); m.put(k, value()); } while (comma('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (next() == ']') { i++; return l; }
                do l.add(value()); while (comma(']'));
                return l;
            }
            if (c == '"') return string();
            for (String lit : new String[]{"true", "false", "null"})
                if (s.startsWith(lit, i)) { i += lit.length(); return lit.equals("null") ? null : Boolean.valueOf(lit); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(st, i);
            if (num.isEmpty()) throw new IllegalArgumentException("bad value at " + st);
            try { return num.matches("-?[0-9]+") ? (Object) Long.parseLong(num) : Double.parseDouble(num); }
            catch (NumberFormatException e) { return Double.parseDouble(num); }
        }

        boolean comma(char close) {
            char c = next();
            i++;
            if (c == ',') return true;
            if (c == close) return false;
            throw new IllegalArgumentException("expected , or " + close + " at " + (i - 1));
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> b.append(e);
                }
            }
        }
    }

    static String toJson(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }

    static void write(StringBuilder b, Object v) {
        if (v == null) b.append("null");
        else if (v instanceof Map<?, ?> m) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) b.append(',');
                first = false;
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof List<?> l) {
            b.append('[');
            for (int k = 0; k < l.size(); k++) { if (k > 0) b.append(','); write(b, l.get(k)); }
            b.append(']');
        } else if (v instanceof Boolean || v instanceof Number) b.append(v);
        else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
