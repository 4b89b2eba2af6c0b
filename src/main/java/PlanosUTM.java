/*
 * Turns a rectangle of coordinates into the list of UTM 1000 sheet codes that cover it, and then
 * looks up the matching PGOU sheets in a database table. coordToUTM1000 builds one code from
 * digits of x and y. cartUTM1000 and vectorUTM1000 sample the rectangle row by row and collect the
 * codes. utm1000toPGOU and stringPGOU1000 take the list from vectorUTM1000 and run one query per
 * code. Each query method opens its own connection and reuses the shared rs, s and con fields.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

class PlanosUTM{


		/**
		 * Both query methods overwrite these fields on every call, so two lookups must not run at
		 * the same time on one instance.
		 */
		ResultSet rs = null;
		Statement s = null;
		Connection con;

		private String url = "jdbc:odbc:general";
		private String nombre = "usuario_bd";
		private String PalabraClave = "CHANGE_ME";

		/**
		 * Rectangle corners, inclusive, with cx1 <= cx2 and cy1 <= cy2 expected. If either pair is
		 * reversed, the sampling loops never run and every result is empty.
		 */
		long cx1;
		long cy1;
		long cx2;
		long cy2;

		StringBuffer planos1000;

		PlanosUTM(long cx1, long cy1, long cx2, long cy2)
		{
			this.cx1=cx1;
			this.cy1=cy1;
			this.cx2=cx2;
			this.cy2=cy2;
		}


		/**
		 * Devuelve el código de la hoja de los Planos UTM 1000 que corresponde a las coordenadas x,y
		 */
		public String coordToUTM1000(long x, long y)
		{
			// Digits are read by position, so x needs at least 3 digits and y at least 6, or
			// charAt throws. For x=123456 and y=4567890 the code is "25-36-N", because "789" is
			// above 500.
			String cx=String.valueOf(x);
			String cy=String.valueOf(y);
			StringBuffer planos1000=new StringBuffer("");
			StringBuffer num1000=new StringBuffer("");
			planos1000.append(cx.charAt(1));
			planos1000.append(cy.charAt(1));
			planos1000.append("-");
			planos1000.append(cx.charAt(2));
			planos1000.append(cy.charAt(2));
			planos1000.append("-");
			num1000.append(cy.charAt(3));
			num1000.append(cy.charAt(4));
			num1000.append(cy.charAt(5));
			// mitad norte o sur de la hoja según las cifras 3 a 5 de y
			if (Integer.parseInt(num1000.toString())>500)
				planos1000.append("N");
			else
				planos1000.append("S");
			return planos1000.toString();
		}

		/**
		 * Devuelve las hojas UTM 1000 que cubren el rectángulo, separadas por comas
		 */
		public String cartUTM1000()
		{
			StringBuffer planos1000=new StringBuffer("");
			String planos1000Act=new String("");
			String anterior=new String("");
			String anteriorY=new String("");
			boolean esPrimero=true;
			long x=cx1;
			// The step is a 25th of the height, at least 1, so about 26 rows are sampled. cy2 is
			// reached only when the height divides evenly.
			for (long y=cy1;y<=cy2;y=y+Math.max(1,(cy2-cy1)/25))
				{planos1000Act=coordToUTM1000(x,y);
				// A row is scanned only when its code at cx1 differs from the code at cx1 on the
				// last scanned row.
				if (!anteriorY.equals(planos1000Act))
					{anteriorY=planos1000Act;
					for (;x<=cx2;x=x+Math.max(1,(cx2-cx1)/25))
					{planos1000Act=coordToUTM1000(x,y);
					// Only codes that repeat one after another are dropped, so the same code can
					// still appear again in a later row.
					if (!anterior.equals(planos1000Act))
						{if (!esPrimero) planos1000.append(",");
						planos1000.append(planos1000Act);
						anterior=planos1000Act;
						esPrimero=false;}
					}
					}
				// The inner loop advances the shared x, so it is reset to cx1 before the next row.
				x=cx1;
				}
			return planos1000.toString();
		}


		/**
		 * Devuelve las hojas UTM 1000 que cubren el rectángulo
		 */
		public Vector vectorUTM1000()
		{
			StringBuffer planos1000=new StringBuffer("");
			String planos1000Act=new String("");
			String anterior=new String("");
			String anteriorY=new String("");
			boolean esPrimero=true;
			Vector registros1000=new Vector();
			long x=cx1;
			for (long y=cy1;y<=cy2;y=y+Math.max(1,(cy2-cy1)/25))
				{planos1000Act=coordToUTM1000(x,y);
				if (!anteriorY.equals(planos1000Act))
					{anteriorY=planos1000Act;
					for (;x<=cx2;x=x+Math.max(1,(cx2-cx1)/25))
					{planos1000Act=coordToUTM1000(x,y);
					if (!anterior.equals(planos1000Act))
						{if (!esPrimero) planos1000.append(",");
						planos1000.append(planos1000Act);
						// The codes are added in the same order as cartUTM1000 writes them.
						registros1000.addElement(planos1000Act);
						anterior=planos1000Act;
						esPrimero=false;}
					}
					}
				x=cx1;
				}
			return registros1000;
		}


		/**
		 * Consulta la hoja del PGOU que corresponde a cada hoja UTM 1000 del rectángulo
		 */
		public Vector utm1000toPGOU()
		{
			Vector PGOUs=new Vector();
			Vector planos1000=vectorUTM1000();
			try
			{
					String connectionURL = url;
					// Loads the JDBC-ODBC bridge driver that the jdbc:odbc URL needs.
					Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
					con = DriverManager.getConnection(connectionURL, nombre, PalabraClave);
					s = con.createStatement();
					for(int i=0;i<planos1000.size();i++)
					{rs = s.executeQuery("select hojarpgou from hojdb1 where hojautm='"+planos1000.elementAt(i)+"'");
					// A code with no row in hojdb1 adds nothing, so the result can be shorter than
					// the code list and its positions need not line up with it.
					if (rs.next())
						PGOUs.addElement(rs.getString("HOJARPGOU"));
					}

					con.close();

			}
			catch(SQLException e)
			{
					System.err.println("Consulta SQL Incorrecta."+"\n"+e.getErrorCode()+""+e+""+e.getSQLState());
			}
			catch(Exception e) {}
			return PGOUs;
		}


		/**
		 * Devuelve las hojas del PGOU de las hojas UTM 1000 del rectángulo, separadas por ", "
		 */
		public String stringPGOU1000()
		{
			StringBuffer PGOU=new StringBuffer("");
			boolean esPrimero=true;
			Vector planos1000=vectorUTM1000();
			try
			{
					String connectionURL = url;
					Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
					con = DriverManager.getConnection(connectionURL, nombre, PalabraClave);
					s = con.createStatement();
					for(int i=0;i<planos1000.size();i++)
					{rs = s.executeQuery("select hojarpgou from hojdb1 where hojautm='"+planos1000.elementAt(i)+"'");
					if (rs.next())
						{if (!esPrimero) PGOU.append(", ");
						PGOU.append(rs.getString("HOJARPGOU"));
						esPrimero=false;}
					}

					con.close();
			}
			catch(SQLException e)
			{
					System.err.println("Consulta SQL Incorrecta."+"\n"+e.getErrorCode()+""+e+""+e.getSQLState());
			}
			catch(Exception e) {
					System.err.println("Error al leer las hojas del PGOU.\n"+e);
			}
			return PGOU.toString();
		}



	}
