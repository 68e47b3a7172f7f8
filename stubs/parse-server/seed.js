// Loads seed.json into the running server through its REST API with the master key (run by start.sh).
// Idempotent: a row is found by its key fields and created, or reset to the seed values where they differ;
// rows the seed does not name are left alone.
//   node seed.js [serverURL]
const fs = require('fs');
const path = require('path');

const config = JSON.parse(fs.readFileSync(path.join(__dirname, 'config.json'), 'utf8'));
const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const server = process.argv[2] || config.serverURL;
const KEYS = {
  Config: [], ContentItem: ['skuId'], CuratedLists: ['listId'], Personalities: ['pid'],
  PersonalitiesLists: ['pid', 'listName'], FAQ: ['question'], Offer: ['offerId'], SadakPlayStore: ['username'],
};

async function rest(method, route, body) {
  const res = await fetch(`${server}/${route}`, {
    method,
    headers: { 'X-Parse-Application-Id': config.appId, 'X-Parse-Master-Key': config.masterKey, 'Content-Type': 'application/json' },
    body: body && JSON.stringify(body),
  });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

(async () => {
  for (const [className, rows] of Object.entries(seed)) {
    if (!KEYS[className]) throw new Error(`no key fields for ${className}`);
    let created = 0, updated = 0;
    for (const row of rows) {
      const where = Object.fromEntries(KEYS[className].map(k => [k, row[k]]));
      const found = (await rest('GET', `classes/${className}?limit=1&where=${encodeURIComponent(JSON.stringify(where))}`)).results[0];
      if (!found) {
        await rest('POST', `classes/${className}`, row);
        created++;
        continue;
      }
      const changed = Object.fromEntries(Object.entries(row).filter(([k, v]) => JSON.stringify(found[k]) !== JSON.stringify(v)));
      if (Object.keys(changed).length) {
        await rest('PUT', `classes/${className}/${found.objectId}`, changed);
        updated++;
      }
    }
    console.log(`seed: ${className}: ${rows.length} rows (${created} created, ${updated} reset)`);
  }
})().catch(e => {
  console.error(`seed: ${e.message}`);
  process.exit(1);
});
