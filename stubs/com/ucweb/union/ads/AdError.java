// Stand-in for the Union ads SDK's AdError: just an error message.
package com.ucweb.union.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
