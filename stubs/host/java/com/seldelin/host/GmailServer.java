// The Gmail stand-in, for the start and the tests: Gmail's IMAP server (implicit TLS) and SMTP
// server (STARTTLS) on 127.0.0.1, both GreenMail's, with what Gmail adds and the app uses: XOAUTH2
// checked against the account's token, the special-use attributes of the [Gmail]/... folders in
// LIST, the X-GM-MSGID and X-GM-THRID fetch items, flag changes and expunges pushed during IDLE,
// and COPY to [Gmail]/Trash moving the message, as the label change does on Gmail. Its mailbox
// starts from stubs/host/gmail-mailbox.txt. The app finds it through MailServerSettings' system
// properties, and the phone trusts its certificate as it would a server's.
package com.seldelin.host;

import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.imap.ImapHandler;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.imap.ImapRequestLineReader;
import com.icegreen.greenmail.imap.ImapResponse;
import com.icegreen.greenmail.imap.ImapSession;
import com.icegreen.greenmail.imap.ImapSessionFolder;
import com.icegreen.greenmail.imap.ImapSessionImpl;
import com.icegreen.greenmail.imap.ProtocolException;
import com.icegreen.greenmail.imap.commands.CommandParser;
import com.icegreen.greenmail.imap.commands.ImapCommand;
import com.icegreen.greenmail.imap.commands.ImapCommandFactory;
import com.icegreen.greenmail.server.AbstractServer;
import com.icegreen.greenmail.server.ProtocolHandler;
import com.icegreen.greenmail.smtp.SmtpConnection;
import com.icegreen.greenmail.smtp.SmtpHandler;
import com.icegreen.greenmail.smtp.SmtpServer;
import com.icegreen.greenmail.smtp.commands.SmtpCommandRegistry;
import com.icegreen.greenmail.store.FolderException;
import com.icegreen.greenmail.store.FolderListener;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Flags;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class GmailServer {
    public static final String MAILBOX_FILE = "stubs/host/gmail-mailbox.txt";
    public static final String INBOX = "INBOX";
    public static final String SENT = "[Gmail]/Sent Mail";
    public static final String TRASH = "[Gmail]/Trash";
    /** Gmail's folders and the special-use attribute that LIST gives each. */
    static final Map<String, String> SPECIAL_USE = new LinkedHashMap<>();

    static {
        SPECIAL_USE.put("[Gmail]/All Mail", "\\All");
        SPECIAL_USE.put("[Gmail]/Drafts", "\\Drafts");
        SPECIAL_USE.put("[Gmail]/Important", "\\Important");
        SPECIAL_USE.put(SENT, "\\Sent");
        SPECIAL_USE.put("[Gmail]/Spam", "\\Junk");
        SPECIAL_USE.put("[Gmail]/Starred", "\\Flagged");
        SPECIAL_USE.put(TRASH, "\\Trash");
    }

    private static GmailServer running;

    private final GreenMail greenMail;
    private final SSLContext serverTls;
    private AbstractServer imap;
    private AbstractServer smtp;
    public final GreenMailUser user;
    /** Gmail's message ids: one per Message-ID, the same in every folder, as Gmail's labels share one message. */
    private final Map<String, Long> gmailIds = new ConcurrentHashMap<>();
    private final AtomicLong lastGmailId = new AtomicLong(1_650_000_000_000_000_000L);
    /** The connections in IDLE now. */
    private final Set<ImapConnection> idling = ConcurrentHashMap.newKeySet();

    private GmailServer(String account, String token) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = GreenMail.class.getClassLoader().getResourceAsStream("greenmail.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        serverTls = SSLContext.getInstance("TLS");
        serverTls.init(keyManagers.getKeyManagers(), null, null);
        // The phone trusts the stand-in's certificate, as it trusts Gmail's.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext phoneTls = SSLContext.getInstance("TLS");
        phoneTls.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(phoneTls);

        greenMail = new GreenMail(new ServerSetup[]{
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)}) {
            @Override
            protected Map<String, AbstractServer> createServices(ServerSetup[] config, Managers managers) {
                imap = new Imap(config[0], managers);
                smtp = new Smtp(config[1], managers);
                Map<String, AbstractServer> services = new HashMap<>();
                services.put(ServerSetup.PROTOCOL_IMAPS, imap);
                services.put(ServerSetup.PROTOCOL_SMTP, smtp);
                return services;
            }
        };
        greenMail.start();
        // XOAUTH2 logs in with the account's token as its password.
        user = greenMail.setUser(account, account, token);
        // Each Gmail folder has its own UIDVALIDITY; GreenMail takes it from the second of creation.
        Thread.sleep(1000);
        for (String name : SPECIAL_USE.keySet()) {
            greenMail.getManagers().getImapHostManager().createMailbox(user, name);
        }
        System.setProperty("mail.gimaps.host", "127.0.0.1");
        System.setProperty("mail.gimaps.port", String.valueOf(imap.getPort()));
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getPort()));
    }

    /** The stand-in, started once a process; its mailbox is filled from the file anew on each call. */
    public static synchronized GmailServer start(String account, String token) throws Exception {
        if (running == null) {
            running = new GmailServer(account, token);
        }
        running.greenMail.purgeEmailFromAllMailboxes();
        running.load(new String(Files.readAllBytes(Paths.get(MAILBOX_FILE)), StandardCharsets.UTF_8));
        return running;
    }

    public static GmailServer get() {
        return running;
    }

    /** Ends each connection in IDLE with a BYE, as Gmail does with those idle too long. */
    public void endIdleConnections() {
        for (ImapConnection connection : idling) {
            connection.forceConnectionClose("Idle connection ended");
        }
    }

    public ImapHostManager host() {
        return greenMail.getManagers().getImapHostManager();
    }

    public MailFolder folder(String name) {
        return host().getFolder(user, name);
    }

    /** Blocks of "=== FOLDER [\Seen]" followed by the message as sent. */
    void load(String file) throws Exception {
        Matcher block = Pattern.compile("(?m)^=== (.+?)( \\\\Seen)?\\n((?:(?!=== ).*\\n?)*)").matcher(file);
        while (block.find()) {
            deliver(block.group(1), block.group(3), block.group(2) != null);
        }
    }

    /** Puts a message into a folder, as Gmail's delivery does. */
    public long deliver(String folderName, String message, boolean seen) throws MessagingException {
        MimeMessage mime = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(message.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8)));
        return folder(folderName).appendMessage(mime, seen ? new Flags(Flags.Flag.SEEN) : new Flags(), new Date());
    }

    /** X-GM-MSGID and X-GM-THRID of a message: a thread is named by the Gmail id of its first message. */
    String gmailItems(StoredMessage message) throws MessagingException {
        MimeMessage mime = message.getMimeMessage();
        long id = gmailId(mime.getMessageID() == null ? "uid " + message.getUid() : mime.getMessageID());
        String references = mime.getHeader("References", " ");
        if (references == null) {
            references = mime.getHeader("In-Reply-To", " ");
        }
        Matcher first = Pattern.compile("<[^>]+>").matcher(references == null ? "" : references);
        return "X-GM-MSGID " + id + " X-GM-THRID " + (first.find() ? gmailId(first.group()) : id);
    }

    private long gmailId(String messageId) {
        return gmailIds.computeIfAbsent(messageId, id -> lastGmailId.incrementAndGet());
    }

    /** The IMAP server: GreenMail's, on connections that add Gmail's part. */
    final class Imap extends AbstractServer {
        Imap(ServerSetup setup, Managers managers) {
            super(setup, managers);
            // Gmail keeps an idle connection for about half an hour.
            setClientSocketTimeout(30 * 60 * 1000);
        }

        /** Implicit TLS, with the stand-in's certificate. */
        @Override
        protected ServerSocket openServerSocket() throws IOException {
            ServerSocket socket = serverTls.getServerSocketFactory().createServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(bindTo, setup.getPort()));
            setup = setup.port(socket.getLocalPort());
            return socket;
        }

        @Override
        protected ProtocolHandler createProtocolHandler(Socket socket) {
            return new ImapConnection(managers.getUserManager(), managers.getImapHostManager(), socket);
        }
    }

    /**
     * One IMAP connection. Commands go to GreenMail's own, except IDLE, which pushes every change to
     * the selected folder at once; FETCH loses the X-GM items, which its answer then carries; COPY
     * to the Trash is a MOVE.
     */
    final class ImapConnection extends ImapHandler {
        private final UserManager users;
        private final ImapHostManager host;
        private final ImapCommandFactory commands = new ImapCommandFactory();
        private final CommandParser parser = new CommandParser();
        private ImapSession session;
        private GmailResponse response;

        ImapConnection(UserManager users, ImapHostManager host, Socket socket) {
            super(users, host, socket);
            this.users = users;
            this.host = host;
        }

        @Override
        public void run() {
            try (InputStream in = new BufferedInputStream(socket.getInputStream(), 512);
                 OutputStream out = new BufferedOutputStream(socket.getOutputStream(), 1024)) {
                session = new ImapSessionImpl(host, users, this, socket.getInetAddress().getHostAddress());
                response = new GmailResponse(out);
                response.okResponse(null, "IMAP4rev1 Gmail stand-in ready");
                while (!isQuitting()) {
                    ImapRequestLineReader request = new ImapRequestLineReader(in, out);
                    try {
                        request.nextChar();
                    } catch (ProtocolException e) {
                        break;
                    }
                    handle(request, out);
                    request.consumeLine();
                }
            } catch (Exception e) {
                if (!isQuitting()) {
                    log.debug("IMAP connection ended", e);
                }
            } finally {
                close();
            }
        }

        @Override
        public void forceConnectionClose(String message) {
            if (response != null) {
                response.byeResponse(message);
            }
            close();
        }

        private void handle(ImapRequestLineReader request, OutputStream out) throws Exception {
            response.gmailItems = false;
            try {
                response.setTag(parser.tag(request));
            } catch (ProtocolException e) {
                response.badResponse("Protocol Error: Was expecting <tag SPACE command [arguments]>");
                return;
            }
            String name;
            try {
                name = parser.atom(request).toUpperCase(Locale.ROOT);
                if (name.equals("IDLE") && session.getSelected() != null) {
                    idle(request);
                    return;
                }
                if (name.equals("UID") || name.equals("FETCH") || name.equals("COPY")) {
                    StringBuilder line = new StringBuilder(name);
                    for (char next = request.nextChar(); next != '\r' && next != '\n'; next = request.nextChar()) {
                        line.append(request.consume());
                    }
                    String command = gmail(line.toString());
                    request = new ImapRequestLineReader(new ByteArrayInputStream(
                            (command + "\r\n").getBytes(StandardCharsets.ISO_8859_1)), out);
                    name = parser.atom(request).toUpperCase(Locale.ROOT);
                }
            } catch (ProtocolException e) {
                response.commandError("Protocol Error: Was expecting <tag SPACE command [arguments]>");
                return;
            }
            ImapCommand command = commands.getCommand(name);
            if (command == null) {
                response.commandError("Invalid command.");
            } else if (!command.validForState(session.getState())) {
                response.commandFailed(command, "Command not valid in this state");
            } else {
                command.process(request, response, session);
            }
        }

        /** A FETCH without Gmail's items, which the answer gets; a COPY to the Trash made a MOVE. */
        private String gmail(String line) {
            // X-GM-LABELS is stripped like the other two items, but the answer adds back only
            // X-GM-MSGID and X-GM-THRID. A FETCH that asks for labels therefore gets none here,
            // unlike Gmail, which lists the message's labels.
            Matcher fetch = Pattern.compile("(?i)^((?:UID )?FETCH .*?)\\s*X-GM-(?:MSGID|THRID|LABELS)(.*)$").matcher(line);
            while (fetch.matches()) {
                response.gmailItems = true;
                line = fetch.group(1) + fetch.group(2);
                fetch = fetch.pattern().matcher(line);
            }
            Matcher copy = Pattern.compile("(?i)^((?:UID )?)COPY (\\S+) \"?(.*?)\"?$").matcher(line);
            if (copy.matches() && copy.group(3).equals(TRASH)) {
                line = copy.group(1) + "MOVE " + copy.group(2) + " \"" + TRASH + "\"";
            }
            return line;
        }

        /** Until DONE, each change to the folder is told at once: new messages, flags, expunges. */
        private void idle(ImapRequestLineReader request) throws Exception {
            parser.endLine(request);
            request.consume();
            ImapSessionFolder folder = session.getSelected();
            FolderListener push = new FolderListener() {
                @Override
                public void expunged(int msn) {
                    flush();
                }

                @Override
                public void added(int msn) {
                    flush();
                }

                @Override
                public void flagsUpdated(int msn, Flags flags, Long uid) {
                    flush();
                }

                @Override
                public void mailboxDeleted() {
                }
            };
            flush();
            request.commandContinuationRequest();
            folder.addListener(push);
            idling.add(this);
            try {
                while (true) {
                    try {
                        request.nextChar();
                        break;
                    } catch (ProtocolException e) {
                        if (!(e.getCause() instanceof SocketTimeoutException)) {
                            throw e;
                        }
                    }
                }
            } finally {
                idling.remove(this);
                folder.removeListener(push);
            }
            flush();
            response.taggedResponse("OK IDLE completed.");
        }

        /** The session's pending news, each told once. */
        private void flush() {
            synchronized (response) {
                try {
                    session.unsolicitedResponses(response);
                } catch (FolderException e) {
                    log.debug("unsolicited responses", e);
                }
            }
        }

        /** Adds the special-use attributes to LIST and Gmail's ids to FETCH. */
        final class GmailResponse extends ImapResponse {
            volatile boolean gmailItems;

            GmailResponse(OutputStream out) {
                super(out);
            }

            @Override
            public void fetchResponse(int msn, String data) {
                StoredMessage message = gmailItems ? message(msn) : null;
                if (message != null) {
                    try {
                        data = gmailItems(message) + " " + data.stripLeading();
                    } catch (MessagingException e) {
                        log.debug("X-GM items", e);
                    }
                }
                super.fetchResponse(msn, data);
            }

            @Override
            public void commandResponse(ImapCommand command, String message) {
                String attribute = command.getName().equals("LIST")
                        ? SPECIAL_USE.get(message.substring(message.lastIndexOf(" \"") + 2, message.length() - 1)) : null;
                if (attribute != null) {
                    message = "(" + attribute + (message.startsWith("()") ? "" : " ") + message.substring(1);
                }
                super.commandResponse(command, message);
            }

            private StoredMessage message(int msn) {
                ImapSessionFolder folder = session.getSelected();
                try {
                    for (long uid : folder.getMessageUids()) {
                        if (folder.getMsn(uid) == msn) {
                            return folder.getMessage(uid);
                        }
                    }
                } catch (FolderException e) {
                    log.debug("message " + msn, e);
                }
                return null;
            }
        }
    }

    /** The SMTP server: GreenMail's, which offers STARTTLS as Gmail's does on port 587. */
    final class Smtp extends SmtpServer {
        Smtp(ServerSetup setup, Managers managers) {
            super(setup, managers);
        }

        @Override
        protected ProtocolHandler createProtocolHandler(Socket socket) {
            return new StartTlsHandler(managers, socket);
        }
    }

    final class StartTlsHandler extends SmtpHandler {
        private boolean tls;

        StartTlsHandler(Managers managers, Socket socket) {
            super(new SmtpCommandRegistry(), managers.getSmtpManager(), socket);
        }

        @Override
        protected void sendGreetings() {
            try {
                conn = new Ehlo(this, socket);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.sendGreetings();
        }

        @Override
        protected void handleCommand() throws IOException {
            currentLine = conn.readLine();
            if (currentLine == null) {
                close();
            } else if (!tls && currentLine.equalsIgnoreCase("STARTTLS")) {
                conn.send("220 2.0.0 Ready to start TLS");
                SSLSocket secure = (SSLSocket) serverTls.getSocketFactory()
                        .createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                secure.setUseClientMode(false);
                secure.startHandshake();
                tls = true;
                conn = new SmtpConnection(this, secure);
            } else if (commandLegalSize()) {
                String name = currentLine.substring(0, 4).toUpperCase(Locale.ROOT);
                if (registry.getCommand(name) == null) {
                    conn.send("500 Command not recognized");
                } else {
                    registry.getCommand(name).execute(conn, state, manager, currentLine);
                }
            }
        }
    }

    /** Before TLS, the EHLO answer offers STARTTLS after its greeting line. */
    static final class Ehlo extends SmtpConnection {
        Ehlo(SmtpHandler handler, Socket socket) throws IOException {
            super(handler, socket);
        }

        @Override
        public void send(String line) {
            super.send(line);
            if (line.startsWith("250-") && line.equals("250-" + getServerGreetingsName())) {
                super.send("250-STARTTLS");
            }
        }
    }
}
