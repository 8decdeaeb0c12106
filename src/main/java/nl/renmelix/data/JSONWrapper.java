/*
 * Wraps a json-smart JSONObject and compares wrappers by its "Id" value, so two wrappers of the
 * same exact class with equal ids are equal whatever else the data holds.
 */
package nl.renmelix.data;

import net.minidev.json.JSONObject;

public class JSONWrapper {

  protected JSONObject jsonData;

  public JSONWrapper(JSONObject jsonData) {
    this.jsonData = jsonData;
  }

  public JSONObject toJSONObject() {
    return jsonData;
  }

  public Object getId() {
    return jsonData.get("Id");
  }

  /**
   * New data can change the id and therefore the hash code, which matters while the wrapper sits
   * in a hash-based set or map.
   */
  public void setJsonData(JSONObject jsonData) {
    this.jsonData = jsonData;
  }

  @Override
  public String toString() {
    return jsonData.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    JSONWrapper that = (JSONWrapper) o;

    if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return getId() != null ? getId().hashCode() : 0;
  }
}
