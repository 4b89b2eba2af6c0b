-- Schema of the Tutorial database that the program reads (SRID 25831).
-- Idempotent; no data rows. Later work adds further tables here.
-- The wrapper functions at the end exist because the program's SQL still
-- uses pre-ST PostGIS function names that PostGIS 3 no longer provides.

CREATE EXTENSION IF NOT EXISTS postgis;

-- Polygon layers
CREATE TABLE IF NOT EXISTS rustico         (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zro_e           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar);
CREATE TABLE IF NOT EXISTS zro_ne          (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar);
CREATE TABLE IF NOT EXISTS zona_ch         (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar);
CREATE TABLE IF NOT EXISTS zonas_are       (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS zonas_f         (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar);
CREATE TABLE IF NOT EXISTS zona_terciaria  (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar);
CREATE TABLE IF NOT EXISTS zona_secundaria (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar);
CREATE TABLE IF NOT EXISTS sl_eq           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), identif varchar, codigo varchar, denominaci varchar, c_zona integer, d_zona varchar,
                                  superficie numeric, edif float8, domini varchar, us varchar, ordenacion varchar, plan_aprov varchar NOT NULL DEFAULT '*',
                                  planejam varchar, otros varchar, clas_suelo varchar, asignacio varchar, ambit varchar, codigo_ue varchar NOT NULL DEFAULT '*',
                                  sistema varchar, etapes varchar, observac varchar);
CREATE TABLE IF NOT EXISTS sl_el_pbl       (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), identif varchar, codigo varchar, denominaci varchar, c_zona integer, d_zona varchar,
                                  superficie numeric, edif float8, domini varchar, us varchar, ordenacion varchar, plan_aprov varchar NOT NULL DEFAULT '*',
                                  planejam varchar, otros varchar, clas_suelo varchar, asignacio varchar, ambit varchar, codigo_ue varchar NOT NULL DEFAULT '*',
                                  sistema varchar, etapes varchar, observac varchar);
CREATE TABLE IF NOT EXISTS sl_el_prv       (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), identif varchar, codigo varchar, denominaci varchar, c_zona integer, d_zona varchar,
                                  superficie numeric, edif float8, domini varchar, us varchar, ordenacion varchar, plan_aprov varchar NOT NULL DEFAULT '*',
                                  planejam varchar, otros varchar, clas_suelo varchar, asignacio varchar, ambit varchar, codigo_ue varchar NOT NULL DEFAULT '*',
                                  sistema varchar, etapes varchar, observac varchar);
CREATE TABLE IF NOT EXISTS sl_ci           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), identif varchar, codigo varchar, denominaci varchar, c_zona integer, d_zona varchar,
                                  superficie numeric, edif float8, domini varchar, us varchar, ordenacion varchar, plan_aprov varchar NOT NULL DEFAULT '*',
                                  planejam varchar, otros varchar, clas_suelo varchar, asignacio varchar, ambit varchar, codigo_ue varchar NOT NULL DEFAULT '*',
                                  sistema varchar, etapes varchar, observac varchar);
CREATE TABLE IF NOT EXISTS sg_eq           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), identif varchar, codigo varchar, denominaci varchar, c_zona integer, d_zona varchar,
                                  superficie numeric, edif float8, domini varchar, us varchar, ordenacion varchar, plan_aprov varchar NOT NULL DEFAULT '*',
                                  planejam varchar, otros varchar, clas_suelo varchar, asignacio varchar, ambit varchar, codigo_ue varchar NOT NULL DEFAULT '*',
                                  sistema varchar, etapes varchar, observac varchar);
CREATE TABLE IF NOT EXISTS sg_el           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), identif varchar, codigo varchar, denominaci varchar, c_zona integer, d_zona varchar,
                                  superficie numeric, edif float8, domini varchar, us varchar, ordenacion varchar, plan_aprov varchar NOT NULL DEFAULT '*',
                                  planejam varchar, otros varchar, clas_suelo varchar, asignacio varchar, ambit varchar, codigo_ue varchar NOT NULL DEFAULT '*',
                                  sistema varchar, etapes varchar, observac varchar);
CREATE TABLE IF NOT EXISTS sg_ci           (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), identif varchar, codigo varchar, denominaci varchar, c_zona integer, d_zona varchar,
                                  superficie numeric, edif float8, domini varchar, us varchar, ordenacion varchar, plan_aprov varchar NOT NULL DEFAULT '*',
                                  planejam varchar, otros varchar, clas_suelo varchar, asignacio varchar, ambit varchar, codigo_ue varchar NOT NULL DEFAULT '*',
                                  sistema varchar, etapes varchar, observac varchar);
CREATE TABLE IF NOT EXISTS catalogos       (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar, superficie numeric, codigoue varchar);
CREATE TABLE IF NOT EXISTS prot_arq        (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar);
CREATE TABLE IF NOT EXISTS cic             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS are             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS api             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), mslink integer, codigo varchar, situacion varchar, c_zona varchar, d_zona varchar,
                                  codigo_ue varchar NOT NULL DEFAULT '*', codigo_are varchar, superficie varchar, planos varchar, numvivmax integer, numhabmax integer,
                                  observacio varchar, ord_uni_con varchar, ord_uni_ail varchar, ord_plu_con varchar, ord_plu_ail varchar, ord_sec varchar, ord_ter varchar, ord_eqp varchar,
                                  edif_uni_con float8, edif_uni_ail float8, edif_plu_con float8, edif_plu_ail float8, edif_sec float8, edif_ter float8, edif_eqp float8,
                                  ind_uni_con varchar, ind_uni_ail varchar, ind_plu_con varchar, ind_plu_ail varchar, ind_sec varchar, ind_ter varchar, ind_eqp varchar,
                                  planes varchar, tipo_exp varchar);
CREATE TABLE IF NOT EXISTS ue              (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar, superficie numeric, situacion varchar, num varchar, titulo varchar,
                                  escala varchar, plana_apro varchar, plana_a_d varchar, sistema_ac varchar, plan_etapa varchar, observacio varchar, ed varchar,
                                  modif_ed varchar, proy_comp varchar, codigo_are varchar);
CREATE TABLE IF NOT EXISTS ars             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS sup             (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar, situacion varchar, num varchar, sector_est varchar, titulo varchar,
                                  escala varchar, planos1pgo varchar, sup_t numeric, vial_inf4s numeric, espac_li4s numeric, equip_4s numeric, vial_inf3s numeric,
                                  espac_li3s numeric, equip_3s numeric, total_sl numeric, total_sg numeric, total_nluc numeric, total_lucr numeric, observacio varchar,
                                  uni_alt_max varchar, uni_supsol varchar, uni_edif varchar, uni_homog varchar, uni_lucrat varchar, plu_alt_max varchar, plu_supsol varchar, plu_edif varchar, plu_homog varchar, plu_lucrat varchar,
                                  sec_alt_max varchar, sec_supsol varchar, sec_edif varchar, sec_homog varchar, sec_lucrat varchar, ter_alt_max varchar, ter_supsol varchar, ter_edif varchar, ter_homog varchar, ter_lucrat varchar,
                                  equ_alt_max varchar, equ_supsol varchar, equ_edif varchar, equ_homog varchar, equ_lucrat varchar,
                                  coef_sect varchar, edif_max varchar, coef_edmax varchar, apr_luctot varchar, apr_medsec varchar, dens_max_v varchar, dens_pob_m varchar,
                                  n_viv_max varchar, n_hab_max varchar, plana_apro varchar, plana_a_d varchar, sistema_ac varchar, plan_etapa varchar);
CREATE TABLE IF NOT EXISTS sunp            (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigo varchar);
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

-- Polygon tables read only by the topology cross and the topology/situation cards
CREATE TABLE IF NOT EXISTS carencia        (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS vial_peatonal   (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS porche          (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));
CREATE TABLE IF NOT EXISTS parcelas        (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), codigoparc varchar);
CREATE TABLE IF NOT EXISTS parcela         (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831));

-- Planning lookups read by the record cards
CREATE TABLE IF NOT EXISTS zonaest         (c_zona varchar, d_zona varchar);
CREATE TABLE IF NOT EXISTS planeamiento    (codigo_api varchar, planeam varchar, apr_def varchar, fecha_bocaib varchar, tipexp varchar, codexp varchar);
CREATE TABLE IF NOT EXISTS ordenacion      (ordenanza varchar, articulo varchar, uso_caract varchar, tipol_cara varchar, t_ord varchar, e_p float8, irp_n float8, s_m float8);
CREATE TABLE IF NOT EXISTS zonas           (codigo varchar, superficie numeric, codigoue varchar, edificable integer, edif float8);
-- The API card reads the S.G. equipment list as "sq_eq"; this view serves it from sg_eq.
CREATE OR REPLACE VIEW sq_eq AS SELECT codigo, identif, superficie, plan_aprov FROM sg_eq;

-- Expedientes (the grids read the first columns by position)
CREATE TABLE IF NOT EXISTS urbult_10_2010  (tipo_exp varchar, codigo_exp varchar, gid integer PRIMARY KEY, the_geom geometry(Polygon,25831),
                                  codigo_acuerdo varchar NOT NULL DEFAULT '*', fecha_acuerdo varchar NOT NULL DEFAULT '*', siglas varchar, nombre_calle varchar,
                                  npostal_portal varchar, kilometro varchar, bloque varchar, escalera varchar, piso varchar, puerta varchar, codigoparc varchar);
CREATE TABLE IF NOT EXISTS urbuld_10_2010  (tipo_exp varchar, codigo_acuerdo varchar NOT NULL DEFAULT '*', descripcion varchar);
CREATE TABLE IF NOT EXISTS exp_parcelas_npostal (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), tipo_exp char(4), codigo_exp varchar,
                                  codigo_acuerdo varchar NOT NULL DEFAULT '*', fecha_acuerdo varchar NOT NULL DEFAULT '*', siglas varchar, nombre_calle varchar,
                                  npostal_portal varchar, kilometro varchar, bloque varchar, escalera varchar, piso varchar, puerta varchar, codigoparc varchar);
CREATE TABLE IF NOT EXISTS exp_pa_urbult   (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), tipo_exp varchar, codigo_exp varchar, codigo_acuerdo varchar NOT NULL DEFAULT '*');
CREATE TABLE IF NOT EXISTS pa_exp          (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), tipo_exp varchar, codigo_exp varchar, ano varchar, exp varchar, subexp varchar,
                                  tipus_mod varchar, titol varchar, j_modificacions_pgou varchar, sec098 varchar, sec085 varchar, j_avanc_ai varchar, data_aprovacio_inicial varchar,
                                  data_aprovacio_provisional varchar, data_aprovacio_definitiva varchar, j_boib_diari_avanc varchar, j_boib_diari_ai varchar,
                                  boib_aprovacio_definitiva varchar, j_carga_hdput varchar, j_tipo varchar, j_entregado varchar, redactor varchar);
CREATE TABLE IF NOT EXISTS pc_exp          (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), tipo_exp varchar, codigo_exp varchar,
                                  j_informes_solicitats varchar, j_avis_recep varchar, j_fi_temini varchar, j_titulo varchar, j_titular varchar,
                                  j_a_susp_lic varchar, j_boib_diari_susp varchar, j_fi_ter_susp varchar, j_avanc_ai varchar, j_boib_diari_avanc varchar, j_fi_inf_pub_avanc varchar,
                                  j_aprob_ini varchar, j_notif_inter_ai varchar, j_boib_diari_ai varchar, j_fi_inf_pub_ai_total_ai varchar, j_aprob_prob varchar, j_ad varchar,
                                  j_notif_inter_ad varchar, j_boib_ad varchar, j_fi_ter_ad varchar, j_arxiu varchar, j_ciu_rebut varchar, j_deficiencies varchar);
CREATE TABLE IF NOT EXISTS pe_exp          (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), tipexp char(4), codexp varchar, tipo_exp varchar, codigo_exp varchar,
                                  j_informes_solicitats varchar, j_avis_recep varchar, j_fi_temini varchar, j_titulo varchar, j_titular varchar,
                                  j_a_susp_lic varchar, j_boib_diari_susp varchar, j_fi_ter_susp varchar, j_avanc_ai varchar, j_boib_diari_avanc varchar, j_fi_inf_pub_avanc varchar,
                                  j_aprob_ini varchar, j_notif_inter_ai varchar, j_boib_diari_ai varchar, j_fi_inf_pub_ai_total_ai varchar, j_aprob_prob varchar, j_ad varchar,
                                  j_notif_inter_ad varchar, j_boib_ad varchar, j_fi_ter_ad varchar, j_arxiu varchar, j_ciu_rebut varchar, j_deficiencies varchar);
CREATE TABLE IF NOT EXISTS gis_expedients_geom (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), tipexp char(4), codexp varchar,
                                  fealta varchar, asunto varchar, titnom varchar, repnom varchar, intnom varchar, clase varchar, descrip varchar, observ varchar, codigo_acuerdo varchar NOT NULL DEFAULT '*');
CREATE TABLE IF NOT EXISTS gis_expedients_classes_titulars (tipexp char(4), codexp varchar, gid integer PRIMARY KEY,
                                  fealta varchar, asunto varchar, titnom varchar, repnom varchar, intnom varchar, clase varchar, descrip varchar, observ varchar, codigo_acuerdo varchar NOT NULL DEFAULT '*');
CREATE TABLE IF NOT EXISTS gis_documents   (gid bigint PRIMARY KEY, the_geom geometry(Polygon,25831), tipexp char(4), codexp varchar, cladoc varchar, feanot varchar,
                                  extdoc varchar, codigo_acuerdo varchar NOT NULL DEFAULT '*');
CREATE TABLE IF NOT EXISTS gis_tramits     (tipexp char(4), codexp varchar, gid bigint PRIMARY KEY, the_geom geometry(Polygon,25831), cladoc varchar, tramit varchar,
                                  tiptra varchar, procgu varchar, restra varchar, observ varchar, fechor varchar, fesort varchar, fevar1 varchar, fevar2 varchar, fevar3 varchar, fevar4 varchar);
CREATE TABLE IF NOT EXISTS gis_tramits_geom (gid integer PRIMARY KEY, the_geom geometry(Polygon,25831), tipexp char(4), codexp varchar, tramit varchar);
CREATE TABLE IF NOT EXISTS gis_tipus_expedients (tipexp char(4), descrip varchar);
CREATE TABLE IF NOT EXISTS gis_tipus_tramits (tipexp char(4), tramit varchar, descrip varchar, acord varchar NOT NULL DEFAULT '*');
CREATE TABLE IF NOT EXISTS gis_tiptra2     (tipexp char(4), tramit varchar, codi varchar, descrip varchar);
CREATE TABLE IF NOT EXISTS gis_propostes   (tipexp char(4), codi numeric, descrip varchar);
CREATE TABLE IF NOT EXISTS gis_resultats   (codres varchar, descrip varchar);
CREATE TABLE IF NOT EXISTS gis_refcadastrals (tipexp char(4), codexp varchar, refcad varchar);
CREATE TABLE IF NOT EXISTS gis_ubicacions  (tipexp char(4), codexp varchar, codcal varchar, num char(4), km char(4), blq char(2), ptl char(2), esc char(2),
                                  pis char(2), pta char(2), lletra char(1), comadr varchar);
CREATE TABLE IF NOT EXISTS gis_carrers     (con varchar, sig varchar, nom varchar);

-- Tables read through the ODBC data source "general", which maps to this database
CREATE TABLE IF NOT EXISTS hojdb1          (hojautm varchar, hojarpgou varchar);
CREATE TABLE IF NOT EXISTS subcat          (mslink integer, manzana varchar, parcela varchar, identif varchar, codigo varchar, superficie float8,
                                  coordx1 integer, coordy1 integer, coordx2 integer, coordy2 integer);
CREATE TABLE IF NOT EXISTS inforue         (mslink integer, codigo varchar, superficie float8, situacion varchar, num varchar, dzona varchar, titulo varchar,
                                  escala varchar, planos varchar, plana_apro varchar, plana_a_d varchar, sistema_ac varchar, plan_etapa varchar, observacio varchar, ed varchar,
                                  modif_ed varchar, proy_comp varchar, codigo_are varchar, totue float8, elibres varchar, elibres1 varchar, totlibres float8, equipam varchar,
                                  equipam1 varchar, equippriv varchar, totequipam float8, totvial float8, totcesion float8, totlucrat float8, aprofitn bigint, edifglobaln float8,
                                  numvivn bigint, numhabmaxn float8, densvivmaxn float8, denspobmaxn float8,
                                  orden_ruc varchar, edif_ruc float8, supsol_ruc float8, suptot_ruc float8,
                                  orden_rua varchar, edif_rua float8, supsol_rua float8, suptot_rua float8,
                                  orden_rpc varchar, edif_rpc float8, supsol_rpc float8, suptot_rpc float8,
                                  orden_rpa varchar, edif_rpa float8, supsol_rpa float8, suptot_rpa float8,
                                  orden_vol varchar, edif_vol float8, supsol_vol float8, suptot_vol float8,
                                  orden_sec varchar, edif_sec float8, supsol_sec float8, suptot_sec float8,
                                  orden_ter varchar, edif_ter float8, supsol_ter float8, suptot_ter float8,
                                  orden_eqp varchar, edif_eqp float8, supsol_eqp float8, suptot_eqp float8,
                                  imagen varchar);
-- Street, cadastre, inventory, map sheet and catalogue lists of the systems card, per system prefix
CREATE TABLE IF NOT EXISTS eccalles        (codigo_eq varchar, nom_calle varchar);
CREATE TABLE IF NOT EXISTS ecrefcat        (codigo_eq varchar, refcat varchar);
CREATE TABLE IF NOT EXISTS ecutm1          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS ecn_inv         (codigo_eq varchar, num_inv varchar);
CREATE TABLE IF NOT EXISTS ech500          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS ech1000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS ech5000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS eccat           (codigo_eq varchar, codigo_cat varchar);
CREATE TABLE IF NOT EXISTS sccalles        (codigo_eq varchar, nom_calle varchar);
CREATE TABLE IF NOT EXISTS screfcat        (codigo_eq varchar, refcat varchar);
CREATE TABLE IF NOT EXISTS scutm1          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS scn_inv         (codigo_eq varchar, num_inv varchar);
CREATE TABLE IF NOT EXISTS sch500          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS sch1000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS sch5000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS sccat           (codigo_eq varchar, codigo_cat varchar);
CREATE TABLE IF NOT EXISTS cicalles        (codigo_eq varchar, nom_calle varchar);
CREATE TABLE IF NOT EXISTS cirefcat        (codigo_eq varchar, refcat varchar);
CREATE TABLE IF NOT EXISTS ciutm1          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS cin_inv         (codigo_eq varchar, num_inv varchar);
CREATE TABLE IF NOT EXISTS cih500          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS cih1000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS cih5000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS cicat           (codigo_eq varchar, codigo_cat varchar);
CREATE TABLE IF NOT EXISTS sicalles        (codigo_eq varchar, nom_calle varchar);
CREATE TABLE IF NOT EXISTS sirefcat        (codigo_eq varchar, refcat varchar);
CREATE TABLE IF NOT EXISTS siutm1          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS sin_inv         (codigo_eq varchar, num_inv varchar);
CREATE TABLE IF NOT EXISTS sih500          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS sih1000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS sih5000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS sicat           (codigo_eq varchar, codigo_cat varchar);
CREATE TABLE IF NOT EXISTS elcalles        (codigo_eq varchar, nom_calle varchar);
CREATE TABLE IF NOT EXISTS elrefcat        (codigo_eq varchar, refcat varchar);
CREATE TABLE IF NOT EXISTS elutm1          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS eln_inv         (codigo_eq varchar, num_inv varchar);
CREATE TABLE IF NOT EXISTS elh500          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS elh1000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS elh5000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS elcat           (codigo_eq varchar, codigo_cat varchar);
CREATE TABLE IF NOT EXISTS slcalles        (codigo_eq varchar, nom_calle varchar);
CREATE TABLE IF NOT EXISTS slrefcat        (codigo_eq varchar, refcat varchar);
CREATE TABLE IF NOT EXISTS slutm1          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS sln_inv         (codigo_eq varchar, num_inv varchar);
CREATE TABLE IF NOT EXISTS slh500          (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS slh1000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS slh5000         (codigo_eq varchar, hoja varchar);
CREATE TABLE IF NOT EXISTS slcat           (codigo_eq varchar, codigo_cat varchar);

-- Wrappers for pre-ST function names used by the program's SQL
CREATE OR REPLACE FUNCTION envelope(geometry) RETURNS geometry LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT ST_Envelope($1)';
CREATE OR REPLACE FUNCTION geometryfromtext(text, integer) RETURNS geometry LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT ST_GeomFromText($1, $2)';
CREATE OR REPLACE FUNCTION geometry_overlap(geometry, geometry) RETURNS boolean LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT $1 && $2';
CREATE OR REPLACE FUNCTION geometry_contain(geometry, geometry) RETURNS boolean LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT $1 ~ $2';
CREATE OR REPLACE FUNCTION geometry_contained(geometry, geometry) RETURNS boolean LANGUAGE sql IMMUTABLE STRICT PARALLEL SAFE AS 'SELECT $1 @ $2';
