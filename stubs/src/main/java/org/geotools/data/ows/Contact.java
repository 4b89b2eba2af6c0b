/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.ows;

import java.util.ArrayList;
import java.util.List;

import org.opengis.metadata.citation.ResponsibleParty;

/** Service/ContactInformation of a WMS capabilities document; only printed by the program. */
final class Contact implements ResponsibleParty {

    private final String person;
    private final String organisation;
    private final String position;
    private final String email;
    private final String telephone;

    Contact(String person, String organisation, String position, String email, String telephone) {
        this.person = person;
        this.organisation = organisation;
        this.position = position;
        this.email = email;
        this.telephone = telephone;
    }

    /** For example "Ana Gómez (Técnica SIG), Ayuntamiento de Lleida, sig@example.org, +34 973 000 000". */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        String who = person;
        if (position != null) {
            who = who == null ? position : who + " (" + position + ")";
        }
        add(parts, who);
        add(parts, organisation);
        add(parts, email);
        add(parts, telephone);
        return String.join(", ", parts);
    }

    private static void add(List<String> parts, String s) {
        if (s != null && !s.isEmpty()) {
            parts.add(s);
        }
    }
}
