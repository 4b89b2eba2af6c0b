-- Schema of the Tutorial database that the program reads (SRID 25831).
-- Idempotent; no data rows. Later work adds further tables here.
-- The wrapper functions at the end exist because the program's SQL still
-- uses pre-ST PostGIS function names that PostGIS 3 no longer provides.

CREATE EXTENSION IF NOT EXISTS postgis;

-- Polygon layers
CREATE TABLE IF NOT EXISTS rustico         (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zro_e           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zro_ne          (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zona_ch         (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zonas_are       (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zonas_f         (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zona_terciaria  (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zona_secundaria (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sl_eq           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sl_el_pbl       (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sl_el_prv       (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sl_ci           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sg_eq           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sg_el           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sg_ci           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS catalogos       (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS prot_arq        (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS cic             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS are             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS api             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS ue              (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS ars             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sup             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sunp            (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS su              (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));

-- LineString layers
CREATE TABLE IF NOT EXISTS lineas_zonas    (gid integer PRIMARY KEY, the_geom geometry(LineString,25831));
CREATE TABLE IF NOT EXISTS lineas_profedif (gid integer PRIMARY KEY, the_geom geometry(LineString,25831));
CREATE TABLE IF NOT EXISTS c_manzana_l     (gid integer PRIMARY KEY, the_geom geometry(LineString,25831));
CREATE TABLE IF NOT EXISTS limite_ch       (gid integer PRIMARY KEY, the_geom geometry(LineString,25831));
CREATE TABLE IF NOT EXISTS limite_az       (gid integer PRIMARY KEY, the_geom geometry(LineString,25831));

-- Point (text label) layers
CREATE TABLE IF NOT EXISTS texto_zonas     (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_profedif  (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sl_eq     (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_ue        (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_api       (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_are       (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sup       (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sunp      (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_az        (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_catalogos (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_protarq   (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_cic       (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sl_el_pbl (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sl_el_prv (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sl_ci     (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sg_eq     (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sg_el     (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);
CREATE TABLE IF NOT EXISTS texto_sg_ci     (gid integer PRIMARY KEY, the_geom geometry(Point,25831), text varchar, height float8, txtangle float8);

-- Wrappers for pre-ST function names used by the program's SQL
CREATE OR REPLACE FUNCTION envelope(geometry) RETURNS geometry LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT ST_Envelope($1)';
CREATE OR REPLACE FUNCTION geometryfromtext(text, integer) RETURNS geometry LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT ST_GeomFromText($1, $2)';
CREATE OR REPLACE FUNCTION geometry_overlap(geometry, geometry) RETURNS boolean LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT $1 && $2';
CREATE OR REPLACE FUNCTION geometry_contain(geometry, geometry) RETURNS boolean LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT $1 ~ $2';
CREATE OR REPLACE FUNCTION geometry_contained(geometry, geometry) RETURNS boolean LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT $1 @ $2';
