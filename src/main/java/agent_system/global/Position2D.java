package agent_system.global;

import agent_system.exception.PosOutOfRangeException;

/**
 * Diese Klasse repräsentiert ein Koordinatenpaar.
 */
public class Position2D {
		
		/**
		 * Die X-Koordinate.
		 */
		private int x;

		/**
		 * Die Y-Koordinate.
		 */
		private int y;

		/**
		 * Parser-Instanz zum Zerlegen des Strings
		 */
		private AgentParser parser = new AgentParser();

		/**
		 * Erzeugt eine neue Instanz der Klasse.
		 */
		public Position2D() {
			x = 0;
			y = 0;
		}
		
		
		/**
		 * Bekommt einen String ?bergeben, der ein Koordinatenpaar repr?sentiert und
		 * stellt die Koordinaten entsprechend ein.
		 * 
		 * @param String position - Der String, der die Koordinaten enth?lt.
		 * 
		 * @throws PosOutOfRangeException Wenn die eigentlichen Koordinaten au?erhalb der Gr??e des Bildfeldes liegen.
		 * @throws IllegalArgumentException Wenn eigentliche F?rmat nicht eingehalten wurden - siehe isPositionString.
		 */
		public void setPosition(String positionString) throws IllegalArgumentException, PosOutOfRangeException {
			//wenn der String nicht ein gewisses Format hat, wird eine Ausnahme geworden
			if (!isPositionString(positionString))
				throw new IllegalArgumentException();
			
			//parser setzen
			parser.setString(positionString);
			
			//die zwei Zahlen aus dem String holen
			int firstNumber = getFirstValue();
			// This must come after getFirstValue, which removes the first number from the parser
			// text.
			int secondNumber = getSecondValue();
			
			//Wenn die Zahlen gr??er als das Bild werden, wird eine Ausnahme geworfen.
			if ((firstNumber < GlobalConstants.MIN_X) || 
				(firstNumber > GlobalConstants.MAX_X) ||
				(secondNumber < GlobalConstants.MIN_Y) ||
				(secondNumber > GlobalConstants.MAX_Y))
				throw new PosOutOfRangeException();
				
			//die Koordinaten werden eingestellt
			x = firstNumber;
			y = secondNumber;
		}
		
		/**
		 * Wie setPosition(String), nur das die Grenzen des Bildfeldes in die Berechnung mit einbezogen werden.
		 * 
		 * @see setPosition(String position)
		 * 
		 * @throws IllegalArgumentException
		 * @throws PosOutOfRangeException
		 */
		public void setPositionCreator(String positionString) throws IllegalArgumentException, PosOutOfRangeException {
			//wenn der String nicht ein gewisses Format hat, wird eine Ausnahme geworfen
			if (!isPositionString(positionString))
				throw new IllegalArgumentException();
			
			//parser setzen
			parser.setString(positionString);
			
			//die zwei Zahlen aus dem String holen
			int firstNumber = getFirstValue();
			int secondNumber = getSecondValue();
			
			//Wenn die Zahlen gr??er als das Bild werden, wird eine Ausnahme geworfen.
			if ((firstNumber < GlobalConstants.MIN_X_CREATOR) || 
				(firstNumber > GlobalConstants.MAX_X_CREATOR) ||
				(secondNumber < GlobalConstants.MIN_Y_CREATOR) ||
				(secondNumber > GlobalConstants.MAX_Y_CREATOR))
				throw new PosOutOfRangeException();
				
			//die Koordinaten werden eingestellt
			x = firstNumber;
			y = secondNumber;
		}
		
		/**
		 * Setzt die Koordinaten direkt ?ber die Breite und H?he
		 * @param posX Die X-Koordinate.
		 * @param posY Die Y-Koordinate.
		 */
		public void setPosition(int posX, int posY) {
			// There is no range check here; any int is accepted, and clonePosition depends on this
			// to copy any coordinates.
			x = posX;
			y = posY;
		}
		
		/**
		 * Bekommt einen String ?bergeben, der ein Koordinatenpaar repr?sentiert und
		 * verifiziert diesen gegen das Format.
		 * 
		 * @param String position - Der String, der die Koordinaten enth?lt.
		 * 
		 * @return boolean - True, wenn der String eine Position darstellt.
		 */
		public boolean isPositionString(String positionString) {
			//parser setzen
			parser.setString(positionString);
			
			// This leaves the parser holding only what remains of the string, so the callers call
			// setString again before they parse.
			try {	
				getFirstValue();
				getSecondValue();
			} catch (IllegalArgumentException e) {
				return false;
			}
			
			return true;
		}
		
		/**
		 * @return Die X-Koordinate.
		 */
		public int getX() {
			return x;
		}

		/**
		 * @return Die Y-Koordinate.
		 */
		public int getY() {
			return y;
		}
		
		/**
		 * Erzeugt aus den beiden Koordinaten einen String 'x,y'.
		 * 
		 * @return String
		 */
		public String toString() {
			 // This is the same "x,y" form that setPosition accepts, for example "12,20".
			 return new StringBuffer(String.valueOf(new Integer(x).toString())).append(',').append(new Integer(y).toString()).toString();
		}
		
		/**
		 * Klont die Position.
		 * 
		 * @return Eine neue Position mit denselben Koordinaten.
		 */
		public Position2D clonePosition() {
			Position2D newPosition = new Position2D();
			newPosition.setPosition(this.getX(), this.getY());
			
			return newPosition;
		}
		
		/**
		 * Zerlegt den String in sein erste Zahl und holt sich diese.
		 * 
		 * @return Wert der Zahl.
		 * 
		 * @throws IllegalArgumentException wenn die erste Zahl kein Integer ist oder nicht vorhanden ist.
		 */
		private int getFirstValue() throws IllegalArgumentException {
			//hole die erste Zahl vor dem Komma
			String valueString = parser.getAndRemoveStringBeforeSign(',');
			
			// A string with no comma is rejected here or by the second number; Integer.parseInt
			// could still throw NumberFormatException, which is a subclass of
			// IllegalArgumentException, on values beyond the int range.
			if (!parser.isNumber(valueString))
				throw new IllegalArgumentException();
			
			//wandle den String in einen Integer-Wert um
			int value = Integer.parseInt(valueString);
			
			return value;
		}
		
		/**
		 * Zerlegt den String in sein zweite Zahl und holt sich diese.
		 * 
		 * @return Wert der Zahl.
		 * 
		 * @throws IllegalArgumentException wenn die zweite Zahl kein Integer ist.
		 */
		private int getSecondValue() {
			//zum Komma springen
			parser.getAndRemoveFirstSign();
			//hole den Rest des Strings, dieser ist als die Zahl
			String valueString = parser.getText();
			
			if (!parser.isNumber(valueString))
				throw new IllegalArgumentException();
			
			//verwandle den String in eine Zahl
			int value = Integer.parseInt(valueString);
			
			return value;
		}
}
