package agent_system.rules;

/**
 * A calculation of an action: result = first operand, operator, second operand.
 * The result is a counter ("C05") or a numeric message to a neighbour ("N01"); an operand is a
 * number, a counter, a numeric message or a counter of another field ("x,y,C0nn").
 */
public class Calculation {
    /**
     * Used by Action2D.addCalculation as the key: two calculations of one action may not share a
     * result.
     */
    private String result;
    private char operator;
    private String firstOperand;
    private String secondOperand;

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setOperator(char operator) {
        this.operator = operator;
    }

    public char getOperator() {
        return operator;
    }

    public void setFirstOperand(String firstOperand) {
        this.firstOperand = firstOperand;
    }

    public String getFirstOperand() {
        return firstOperand;
    }

    public void setSecondOperand(String secondOperand) {
        this.secondOperand = secondOperand;
    }

    public String getSecondOperand() {
        return secondOperand;
    }
}
