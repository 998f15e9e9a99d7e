// The PDF page templates' side of the app's calls: the app fills a page with
// $.cpfFormValuesAsJSON(values) and, on signature and photo pages, $.cpfFormResourcesAsJSON(images),
// then calls $.cpfPostInit(). The form's values, sorted by field id, are shared out over the pages
// of one set (body data-part of data-parts); each image goes to the <img> whose id is its controlId.
var $ = {
  values: {},
  resources: [],
  cpfFormValuesAsJSON: function (json) {
    this.values = JSON.parse(json);
  },
  cpfFormResourcesAsJSON: function (json) {
    this.resources = JSON.parse(json);
  },
  cpfPostInit: function () {
    var table = document.getElementById('values');
    if (table) {
      var keys = Object.keys(this.values).sort();
      var part = Number(document.body.getAttribute('data-part'));
      var parts = Number(document.body.getAttribute('data-parts'));
      var size = Math.ceil(keys.length / parts);
      keys.slice(part * size, (part + 1) * size).forEach(function (key) {
        var row = table.insertRow(-1);
        row.insertCell(-1).textContent = key;
        row.insertCell(-1).textContent = String(this.values[key].value);
      }, this);
    }
    this.resources.forEach(function (resource) {
      var img = document.getElementById(resource.controlId);
      if (img) img.src = resource.src;
    });
  }
};
