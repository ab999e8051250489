/*
 * Downloads two XML promotion feeds and collects the apps to cross-promote, using SAX callbacks on
 * this same handler. parseXML fetches the app list first and then the single-app feed.
 * startElement copies each app or oneApp element's attributes into fields, and endElement uses
 * those fields to decide whether to keep the entry, dropping any whose store link contains this
 * app's own package name. Kept apps go into three parallel lists counted by sizeOfLists, and
 * oneAppExists flags whether a usable single promo was read. saveXMLFromServer separately copies a
 * URL's bytes into a file.
 */
package com.alvilio.pc.keyboard.promotion;

import android.content.Context;
import android.util.Log;

import com.alvilio.pc.keyboard.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class LatestAppsParser extends DefaultHandler {
    final String SERVER_ADDRESS_PREFIX = "http://promo-host.example/content/keyboards/";
    String serverXMLLocation = "";
    String serverIntertitialIconLocation = "";
    String oneAppPromoLocation = "";
    /**
     * Number of kept apps; appTitles, appIconLinks and appMarketLinks share the same index for
     * each app.
     */
    public int sizeOfLists = 0;
    public ArrayList<String> appTitles = new ArrayList<String>();
    public ArrayList<String> appIconLinks = new ArrayList<String>();
    public ArrayList<String> appMarketLinks = new ArrayList<String>();

    public ArrayList<String> tempAppTitles = new ArrayList<String>();
    /**
     * Scratch values filled by startElement and read by the matching endElement.
     */
    String title;
    String icon;
    String marketLink;

    public String onePromoGraphic;
    public String oneMarketLink;
    public String oneTitle;

    boolean samePackageNameFound = false;
    boolean stopParse = false;
    int refreshPeriod = 0;

    /**
     * 1 when the oneApp feed gave an entry whose link does not contain this package name,
     * otherwise 0.
     */
    public int oneAppExists = 0;

    Context context;



    public LatestAppsParser(Context con, int refresh){
        context = con;
        refreshPeriod = refresh;
        // Locations are built from string resources: the app list and the icon base share one
        // directory, and the single-app feed uses its own.
        serverXMLLocation=SERVER_ADDRESS_PREFIX + con.getString(R.string.cross_promotion_directory) + File.separator + con.getString(R.string.cross_promotion_xml);
        serverIntertitialIconLocation=SERVER_ADDRESS_PREFIX + con.getString(R.string.cross_promotion_directory) +  File.separator;
        oneAppPromoLocation=SERVER_ADDRESS_PREFIX + context.getString(R.string.one_app_promo_directory) +  File.separator + context.getString(R.string.one_app_promo_xml);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException, NumberFormatException {
        Log.v("XML_TEST_PARSE", "start element>>>>>");
        Log.v("XML_TEST_PARSE", "qName: " + qName);

        // Element names match case-insensitively, and a missing attribute becomes an empty string
        // rather than null.
        if (qName.equalsIgnoreCase("app")) {
            Log.v("XML_TEST_PARSE", "<app>");

            icon = attributes.getValue("gameIconLink")!=null?attributes.getValue("gameIconLink"):"";
            Log.v("XML_TEST_PARSE", "icon = " + icon);

            marketLink = attributes.getValue("googlePlayLink")!=null?attributes.getValue("googlePlayLink"):"";
            Log.v("XML_TEST_PARSE", "marketLink = " + marketLink);

            title = attributes.getValue("title")!=null?attributes.getValue("title"):"";
            Log.v("XML_TEST_PARSE", "title = " + title);
        }
        if (qName.equalsIgnoreCase("oneApp")) {
            onePromoGraphic = attributes.getValue("promoGraphic")!=null?attributes.getValue("promoGraphic"):"";
            oneMarketLink = attributes.getValue("googlePlayLink")!=null?attributes.getValue("googlePlayLink"):"";
            oneTitle = attributes.getValue("title")!=null?attributes.getValue("title"):"";
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Log.v("XML_TEST_PARSE", "end element>>>>>");

        if (qName.equalsIgnoreCase("app")) {


            // Case-insensitive substring test: an entry whose store link contains this app's
            // package name is not listed and only sets samePackageNameFound.
            if (!marketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                appTitles.add(title);
                appIconLinks.add(icon);
                appMarketLinks.add(marketLink);
                sizeOfLists++;
            } else {
                samePackageNameFound = true;
            }
        } else if (qName.equalsIgnoreCase("oneApp")) {

            if (!oneMarketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                oneAppExists = 1;
            } else {
                oneAppExists = 0;
            }
        }


    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    public interface ILoadImage {
        public void onImageLoaded();
    }

    /**
     * Both feeds drive the same handler fields. The lists are never cleared here, so a repeated
     * call appends to what earlier calls collected.
     */
    public synchronized void parseXML(Context c) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        ParserAdapter pa = new ParserAdapter(sp.getParser());
        pa.setContentHandler(this);
        // External entities are never fetched
        pa.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });

        try{
            Log.v("XML_TEST", "pokusava da pokupi fajl sa servera i da ga snimi");
            // Any failure while fetching or parsing the main feed is rethrown as a bare Exception,
            // ending the call before the single-app feed is tried.
            InputSource inSource = new InputSource(new URL(serverXMLLocation).openStream());
            inSource.setEncoding("UTF-8");
            pa.parse(inSource);
        }catch(Exception e){throw new Exception();}

        try{
            // The single-app feed is optional: any failure only sets oneAppExists to 0.
            InputSource inSourceOne = new InputSource(new URL(oneAppPromoLocation).openStream());
            inSourceOne.setEncoding("UTF-8");
            pa.parse(inSourceOne);
        }catch(Exception e){oneAppExists = 0;}


        // A successful parse that kept no apps, for example a feed listing only this app, is still
        // reported as a failure.
        if (sizeOfLists == 0)
            throw new Exception();

    }

    /**
     * Reads the stream one byte at a time into the growing buffer, whose 5000 is only an initial
     * capacity. After each byte the whole buffer is written over destFile, so once read returns -1
     * the file holds the full download.
     */
    public void saveXMLFromServer(Context c, String sourceLocation, File destFile) throws Exception{
        URL sourceUrl = new URL(sourceLocation);

        InputStream is = sourceUrl.openStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baf = new ByteArrayOutputStream(5000);

        int current = 0;
        while((current = bis.read()) != -1){
            baf.write(current);
            FileOutputStream fos = new FileOutputStream(destFile);
            fos.write(baf.toByteArray());
            fos.flush();
            fos.close();
        }
    }
}
