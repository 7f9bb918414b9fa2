// Stand-in for the Union ads SDK's AdRequest: keeps only the pub id.
package com.ucweb.union.ads;

public class AdRequest {
    private final String pub;

    private AdRequest(String pub) {
        this.pub = pub;
    }

    public String getPub() {
        return pub;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String pub;

        public Builder pub(String pub) {
            this.pub = pub;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(pub);
        }
    }
}
