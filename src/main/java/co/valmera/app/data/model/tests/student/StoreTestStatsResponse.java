/*
 * Wraps one StudentTestStatsv2 under data; getData returns null when data is unset.
 */
package co.valmera.app.data.model.tests.student;

/** {data: StudentTestStatsv2} */
public class StoreTestStatsResponse {

    private StudentTestStatsv2 data;

    public StudentTestStatsv2 getData() {
        return data;
    }
}
