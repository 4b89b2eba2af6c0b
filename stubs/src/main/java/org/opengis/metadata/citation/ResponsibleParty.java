/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.opengis.metadata.citation;

/**
 * Who answers for a service: the program only prints it, so an implementation's toString() names
 * the contact person, position, organisation, e-mail and telephone it knows of.
 */
public interface ResponsibleParty {
}
