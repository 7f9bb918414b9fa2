/*
 * Makes a blocking HTTP request to the link and reads the whole response body as UTF-8 text.
 */
package com.fennoro.lock.bikini.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReadUrl
{

    /**
     * @return the body of the answer, or "e" on any failure
     */
    public String doFetch(String link)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(link).openConnection();
            // Connecting and reading may each wait up to 15 seconds, so a stalled server ends in
            // the catch branch instead of blocking forever.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return "e";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
            {
                // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
                body.append(line);
            }
            reader.close();
            return body.toString();
        }
        catch (Exception e)
        {
            return "e";
        }
        finally
        {
            // Runs on the success path, on the early "e" return and after an exception alike, so
            // the connection is released every time.
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
