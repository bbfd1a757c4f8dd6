/*
 * Builds and versions the local SQLite database of nine tables. SQLiteOpenHelper calls onCreate
 * when the database does not exist yet and onUpgrade when the requested version is higher than the
 * stored one. onUpgrade drops everything and reuses onCreate, so both methods must name the same
 * tables.
 */
package com.valrafen.mobil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteMobilTime extends SQLiteOpenHelper {

	/**
	 * The name argument is ignored: the database is always MOBILTIME, so helpers built with
	 * different names open the same database; factory and version pass to the superclass
	 * unchanged.
	 */
	public SQLiteMobilTime (Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, "MOBILTIME", factory,version);
	}

	/**
	 * Runs once, on the first open of a fresh database, executing the nine CREATE TABLE statements
	 * in order; SQLiteOpenHelper wraps it in a transaction, so a failing statement leaves no
	 * partial schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_CLIENTES_TABLE =
			"CREATE TABLE CLIENTES (ID_CLIENTE INTEGER PRIMERY KEY,"+
			"NUM_CLIENTE NUMERIC, "+
			"NUM_CLIENTE_EMP TEXT, "+
			"NOMBRE_CLIENTE TEXT, "+
			"ID_RUTA NUMERIC, "+
			"NUM_RUTA NUMERIC, "+
			"ID_EMPRESA TEXT, "+
			"NUM_EMPRESA TEXTO, "+
			"TASA_IVA NUMERIC, "+
			"ES_RUTA BOOLEAN, "+
			"ID_SUCURSAL NUMERIC, "+
			"NUM_SUCURSAL NUMERIC, "+
			"COMISION_PLATA BOOLEAN, "+
			"COMISION_MONTO NUMERIC, " +
			"ID_CLIENTE_DESCARGO NUMERIC, " +
			"ID_EMPRESA_DESCARGO NUMERIC" +
			")";
		// The ID_CLIENTE_DESCARGO and ID_EMPRESA_DESCARGO pair also appears in PRODUCTOS, NUMSERIE
		// and COMDESC, so rows in all four tables carry the same client and company pair.
		db.execSQL(CREATE_CLIENTES_TABLE);
		String CREATE_PRODUCTOS_TABLE =
			"CREATE TABLE PRODUCTOS (ID_EXISTENCIA NUMERIC, "+
			"ID_SUCURSAL NUMERIC, "+
			"ID_PRODUCTO INTEGER PRIMERY KEY, "+
			"ID_RUTA NUMERIC, "+
			"EXISTENCIA NUMERIC, "+
			"PRECIO NUMERIC, "+
			"IVA NUMERIC, "+
			"DESCRIPCION_PRODUCTO TEXT, "+
			"NUM_PRODUCTO NUMERIC,"+
			"TIENE_SERIE BOOLEAN, "+
			"ID_CLIENTE_DESCARGO NUMERIC, " +
			"ID_EMPRESA_DESCARGO NUMERIC)";
		db.execSQL(CREATE_PRODUCTOS_TABLE);
		
		String CREATE_SERIE_TABLE=
			"CREATE TABLE NUMSERIE (ID_PRODUCTO NUMERIC, "+
			"NUM_PRODUCTO NUMERIC,"+
			"DESCRIPCION TEXT,"+
			"NOSERIE TEXT,"+
			"ESTATUS TEXT," +
			"ID_VENTA NUMERIC," +
			"ID_CLIENTE_DESCARGO NUMERIC, " +
			"ID_EMPRESA_DESCARGO NUMERIC" +
			")";
		db.execSQL(CREATE_SERIE_TABLE);
		
		String CREATE_SINC_TABLE=
		"CREATE TABLE SINC_HIST (ID_CLIENTE NUMERIC, "+
		"ID_EMPRESA NUMERIC, "+
		"ULTIMA_DESCARGA TEXT"+
		")";
		db.execSQL(CREATE_SINC_TABLE);
			
			String CREATE_TMP_DETALLE =
				"CREATE TABLE TMP_DETALLE (ID_CLIENTE NUMERIC, "+
				"ID_EMPRESA NUMERIC, "+
				"PRODUCTO NUMERIC, " +
				"CANTIDAD NUMERIC, "+
				"NOSERIE TEXT"+
				")";
			db.execSQL(CREATE_TMP_DETALLE);
			
			// VENTA and DETALLE_VENTA both hold ID_VENTA, the column that matches a sale row to
			// its detail rows.
			String CREATE_VENTA =
				"CREATE TABLE VENTA (ID_VENTA NUMERIC, "+
				"ID_SUCURSAL NUMERIC, "+
				"ID_RUTA NUMERIC, "+
				"ID_CLIENTE NUMERIC, "+
				"ID_EMPRESA TEXT, "+
				"FECHA_ALTA TEXT, " +
				"ID_CLIENTE_VENDE NUMERIC, " +
				"ID_EMPRESA_VENDE NUMERIC" +
				")";
			db.execSQL(CREATE_VENTA);
			
			String CREATE_DETALLE_VENTA =
				"CREATE TABLE DETALLE_VENTA (ID_VENTA NUMERIC, "+
				"ID_PRODUCTO NUMERIC, "+
				"CANTIDAD NUMERIC, "+
				"PRECIO NUMERIC, "+
				"IVA NUMERIC, "+
				"NOSERIE TEXT, "+
				"ID_CLIENTE_VENDE NUMERIC, " +
				"ID_EMPRESA_VENDE NUMERIC" +
				")";
			db.execSQL(CREATE_DETALLE_VENTA);
			
			String CREATE_CADENA_VENTA =
				"CREATE TABLE CADENAS_VENTA (" +
				"ID_VENTA NUMERIC, "+
				"MASTERVENTA TEXT, "+
				"DETALLEVENTA TEXT, "+
				"DETALLENUMSERIE TEXT, "+
				"ID_EMPRESA TEXT, "+
				"ID_CLIENTE_REGISTRA NUMERIC, " +
				"ID_EMPRESA_REGISTRA NUMERIC" +
				")";
			db.execSQL(CREATE_CADENA_VENTA);
			
			String CREATE_COMDESC=
				"CREATE TABLE COMDESC (" +
				"COMISION NUMERIC, "+
				"DESCUENTO NUMERIC, "+
				"ID_CLIENTE NUMERIC, "+
				"ID_PRODUCTO NUMERIC, " +
				"ID_CLIENTE_DESCARGO NUMERIC, " +
				"ID_EMPRESA_DESCARGO NUMERIC" +
				")";
			db.execSQL(CREATE_COMDESC);
		}

	/**
	 * oldVersion and newVersion are not read: any version increase drops all nine tables, losing
	 * every stored client, product and sale, then rebuilds the empty schema.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
		String BORRAR_CLIENTES_TABLE ="DROP TABLE IF EXISTS CLIENTES";
		db.execSQL(BORRAR_CLIENTES_TABLE);
		String BORRAR_PRODUCTOS_TABLE = "DROP TABLE IF EXISTS PRODUCTOS";
		db.execSQL(BORRAR_PRODUCTOS_TABLE);
		String BORRAR_SERIE_TABLE = "DROP TABLE IF EXISTS NUMSERIE";
		db.execSQL(BORRAR_SERIE_TABLE);
		String BORRAR_SINC_TABLE = "DROP TABLE IF EXISTS SINC_HIST";
		db.execSQL(BORRAR_SINC_TABLE);
		String BORRAR_TMP_DETALLE = "DROP TABLE IF EXISTS TMP_DETALLE";
		db.execSQL(BORRAR_TMP_DETALLE);
		String BORRAR_VENTA = "DROP TABLE IF EXISTS VENTA";
		db.execSQL(BORRAR_VENTA);
		String BORRAR_DETALLE_VENTA = "DROP TABLE IF EXISTS DETALLE_VENTA";
		db.execSQL(BORRAR_DETALLE_VENTA);
		String BORRAR_CADENA_VENTA = "DROP TABLE IF EXISTS CADENAS_VENTA";
		db.execSQL(BORRAR_CADENA_VENTA);
		String BORRAR_COMDESC = "DROP TABLE IF EXISTS COMDESC";
		db.execSQL(BORRAR_COMDESC);

		// A table added to onCreate also needs a DROP above, or this CREATE TABLE fails because
		// the table already exists.
		onCreate(db);	
	}
}
