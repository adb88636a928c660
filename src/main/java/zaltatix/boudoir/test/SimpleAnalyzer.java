package zaltatix.boudoir.test;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.app.GeneralAnalyzer;

/**
 * Subclasses the general analyzer to also count how many calls were
 * interrupted because the customer was not found.
 */
public class SimpleAnalyzer extends GeneralAnalyzer {

    /**
     * Another "simple" internal counter.
     */
    protected int no_customer = 0;

    /**
     * Builds a new analyzer.
     */
    public SimpleAnalyzer(Boudoir boudoir) {
        super(boudoir);
        // Sets the inherited prefix so this analyzer's messages carry its own name.
        leadingName = "SimpleAnalyzer - ";
    }

    /**
     * Overrides the super class method with custom information.
     */
    public StringBuffer getResults() {
        // The custom section is appended after the general results, to the buffer the superclass
        // returns.
        StringBuffer results = super.getResults();
        results.append("\nCUSTOM ANALYSIS:\n\n");
        results.append("Calls interrupted because the customer was not found : " + no_customer + "\n");
        return results;
    }

    /**
     * Adds no customer.
     */
    public synchronized void addNoCustomer() {
        // Starts at zero for each analyzer and is only ever increased, by callers reporting a
        // missing customer.
        no_customer++;
    }

    /**
     * Returns no customer.
     */
    public int getNoCustomer() {
        return this.no_customer;
    }

}
