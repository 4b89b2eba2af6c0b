/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature;

import org.opengis.feature.type.Name;

public class NameImpl implements Name {
    private final String nombre;

    public NameImpl(String nombre) {
        this.nombre = nombre;
    }

    public String toString() {
        return nombre;
    }

    public boolean equals(Object o) {
        return o instanceof NameImpl && nombre.equals(o.toString());
    }

    public int hashCode() {
        return nombre.hashCode();
    }
}
