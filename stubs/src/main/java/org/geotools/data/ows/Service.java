/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.ows;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.opengis.metadata.citation.ResponsibleParty;

/**
 * The Service section of a WMS capabilities document. A field the document does not give is
 * null (the program's listings call toString() on them inside catch-alls, and stop there).
 */
public class Service {

    private final String name;
    private final String title;
    private final String abstract_;
    private final List<String> keywords;
    private final URI onlineResource;
    private final ResponsibleParty contact;

    Service(String name, String title, String abstract_, List<String> keywords, URI onlineResource,
            ResponsibleParty contact) {
        this.name = name;
        this.title = title;
        this.abstract_ = abstract_;
        this.keywords = Collections.unmodifiableList(keywords);
        this.onlineResource = onlineResource;
        this.contact = contact;
    }

    /** Service/Name: "OGC:WMS" in 1.1.1, "WMS" in 1.3.0. */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String get_abstract() {
        return abstract_;
    }

    /** Service/ContactInformation, or null when the document has none. */
    public ResponsibleParty getContactInformation() {
        return contact;
    }

    /** Internal (used by WebMapServer.getInfo): Service/KeywordList/Keyword, in order; may be empty. */
    public List<String> getKeywords() {
        return keywords;
    }

    /** Internal (used by WebMapServer.getInfo): Service/OnlineResource, or null. */
    public URI getOnlineResource() {
        return onlineResource;
    }
}
