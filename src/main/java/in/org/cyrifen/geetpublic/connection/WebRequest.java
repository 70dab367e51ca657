package in.org.cyrifen.geetpublic.connection;

import android.content.Context;

import java.util.HashMap;

/**
 * One queued request for RequestManager: the token handed back to the Connectable, the request
 * type (RequestManager.GET or POST), the address and its parameters.
 */
public class WebRequest {
    private int token;
    private Connectable connectable;
    private Context context;
    private int requestType;
    private String url;
    private HashMap<String, String> param;

    public WebRequest(int token, Connectable connectable, Context context, int requestType, String url,
                      HashMap<String, String> param) {
        this.token = token;
        this.connectable = connectable;
        this.context = context;
        this.requestType = requestType;
        this.url = url;
        this.param = param;
    }

    public int getToken() {
        return token;
    }

    public Connectable getConnectable() {
        return connectable;
    }

    public Context getContext() {
        return context;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParam() {
        return param;
    }
}
