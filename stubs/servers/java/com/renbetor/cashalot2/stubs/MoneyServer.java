/*
 * Stand-in for the app's money (real money) server (stubs/): registrations, sign-in sessions and
 * real balances in memory. The start amount of a new account is set by whoever starts it.
 */
package com.renbetor.cashalot2.stubs;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.RecordedRequest;

public class MoneyServer extends JsonServer {
//============================================================================================
    public static class Account {
        public String userID;
        public String password;
        public String currency;
        public String ip;
        public float amount;
        final Set<String> sessions = new HashSet<>();
    }
    //========================================================================================
    public float startAmount = 150.5f;
    private final Map<String, Account> _byEmail = new HashMap<>();
    //========================================================================================
    public synchronized Account account(String email) {
        return _byEmail.get(email);
    }
    //========================================================================================
    /** Every open session ends, as they do when they time out. */
    public synchronized void endSessions() {
        for (Account account : _byEmail.values())
            account.sessions.clear();
    }
    //========================================================================================
    @Override
    protected Object answer(String method, String path, RecordedRequest request, JsonObject body) {
        Map<String, Object> res = new HashMap<>();
        if (method.equals("POST") && path.equals("/api/registrations")) {
            String email = string(body, "email");
            String password = string(body, "password");
            if (email == null || email.isEmpty() || password == null || password.isEmpty())
                throw new Failure(422, "Email and password are required");
            if (_byEmail.containsKey(email))
                throw new Failure(409, "This email is already registered");
            Account account = new Account();
            account.userID = String.valueOf(1000 + _byEmail.size());
            account.password = password;
            account.currency = string(body, "currency");
            account.ip = string(body, "ip");
            account.amount = startAmount;
            _byEmail.put(email, account);
        } else if (method.equals("POST") && path.equals("/api/auth-tokens")) {
            Account account = _byEmail.get(string(body, "username"));
            if (account == null || !account.password.equals(string(body, "password")))
                throw new Failure(401, "Wrong email or password");
            String session = UUID.randomUUID().toString();
            account.sessions.add(session);
            res.put("session", session);
            res.put("user_id", account.userID);
        } else if (method.equals("GET") && path.matches("/api/players/[^/]+/balance/real")) {
            String userID = path.split("/")[3];
            String session = request.getHeader("Rest-Security-Token");
            for (Account account : _byEmail.values())
                if (account.userID.equals(userID) && userID.equals(request.getHeader("Rest-Public-Client"))
                        && account.sessions.contains(session)) {
                    res.put("amount", account.amount);
                    return res;
                }
            throw new Failure(401, "Session expired");
        } else
            throw new Failure(404, "No such endpoint " + path);
        return res;
    }
//============================================================================================
}
