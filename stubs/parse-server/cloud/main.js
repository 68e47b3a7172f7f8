// Stands in for the cloud code of the app's Parse backend: the two functions the app calls, written from
// their callers and answered from the stored ContentItem / Personalities rows.
//   search        ui/activities/SearchQuery.java (buildParams, callSearch; reply read by SearchPage.fromMap) and
//                 ui/activities/PersonalityMoreActivity.java (params = a CuratedLists.criteria JSON + offset [+ limit])
//                 The criteria names the class: {"className":"Personalities","queryData":[...],"limit":20}; the default
//                 is ContentItem. queryData entries: {columnName, type, data}, types as SearchQuery.buildParams sends them.
//   autocomplete  ui/activities/SearchActivity.java (query, filter, parseColumns; reply read as List<Map<String,String>>)

const SEARCHABLE = ['ContentItem', 'Personalities'];
const DEFAULT_ORDER = { ContentItem: 'title', Personalities: 'name' };
const DEFAULT_LIMIT = 20;
const MAX_LIMIT = 100;
const SUGGEST_COLUMNS = ['artists', 'title', 'albumTitle', 'director', 'music', 'singers'];
const CSV_COLUMNS = ['artists', 'director', 'music', 'singers'];
const MAX_SUGGESTIONS = 10;

// "Any"/"All" (and the "null" of an unset spinner) in an equals filter mean no filter
const isAny = v => v == null || ['', 'any', 'all', 'null'].includes(String(v).trim().toLowerCase());
// $regex goes to PostgreSQL as is (~*): escape all but letters, digits and spaces
const esc = s => String(s).replace(/[^\p{L}\p{N} ]/gu, c => '\\' + c);
// ["a","b"] (JSON text, artists and tags) or plain text, possibly comma-separated (director, music, singers)
function names(data) {
  let list = String(data == null ? '' : data);
  try {
    if (list.trim().startsWith('[')) list = JSON.parse(list).join(',');
  } catch (e) { /* plain text */ }
  return list.split(',').map(s => s.trim()).filter(Boolean);
}

async function columnsOf(className) {
  const schema = await new Parse.Schema(className).get().catch(() => ({ fields: {} })); // class not created yet
  return new Set(Object.keys(schema.fields));
}

// One queryData entry {columnName, type, data} -> list of queries on className to AND, or false (matches nothing)
function constraint(className, columns, { columnName: col, type, data }) {
  const q = () => new Parse.Query(className);
  const text = data == null ? '' : String(data).trim();
  switch (type) {
    case 'ne': // a row without the column is not equal either
      return columns.has(col) ? [q().notEqualTo(col, data)] : [];
    case 'string': // contains, any case
      if (!text) return [];
      return columns.has(col) && [q().matches(col, esc(text), 'i')];
    case 'equals': // the whole value or one element of a comma-separated value (genre "Drama,Action"), any case
      if (isAny(text)) return [];
      return columns.has(col) && [q().matches(col, `(^|,)\\s*${esc(text)}\\s*(,|$)`, 'i')];
    case 'custom_streamable': // "false" = streamable or not
      return text !== 'true' ? [] : columns.has('isStreamable') && [q().equalTo('isStreamable', true)];
    case 'custom_downloadable':
      return text !== 'true' ? [] : columns.has('isDownloadable') && [q().equalTo('isDownloadable', true)];
    case 'custom_year': { // "1990's" = that decade, "1994" = that year
      const m = /^(\d{4})('?s)?$/.exec(text);
      if (!m) return [];
      const y = Number(m[1]);
      if (!columns.has('year')) return false;
      return [m[2] ? q().greaterThanOrEqualTo('year', y).lessThanOrEqualTo('year', y + 9) : q().equalTo('year', y)];
    }
    case 'array_in_string': { // every name given is in the comma-separated column
      const list = names(data);
      if (!list.length) return [];
      return columns.has(col) && list.map(n => q().matches(col, esc(n), 'i'));
    }
    default:
      throw new Parse.Error(Parse.Error.INVALID_QUERY, `unknown queryData type: ${type}`);
  }
}

// Active rows of className that meet every criterion, or null when one can never be met
function buildQuery(className, columns, criteria) {
  const parts = [];
  for (const c of criteria) {
    const r = constraint(className, columns, c || {});
    if (r === false) return null;
    parts.push(...r);
  }
  const query = parts.length ? Parse.Query.and(...parts) : new Parse.Query(className);
  if (columns.has('isActive')) query.equalTo('isActive', true);
  return query;
}

// Reply: {status, totalCount, offset (where the next page starts), limit, query_id (as sent), data: [ParseObjects]}
Parse.Cloud.define('search', async ({ params }) => {
  const className = params.className || 'ContentItem';
  if (!SEARCHABLE.includes(className)) {
    throw new Parse.Error(Parse.Error.INVALID_CLASS_NAME, `search covers ${SEARCHABLE.join(', ')}`);
  }
  const offset = Math.max(0, parseInt(params.offset, 10) || 0);
  const limit = Math.min(MAX_LIMIT, Math.max(1, parseInt(params.limit, 10) || DEFAULT_LIMIT));
  const reply = { status: true, totalCount: 0, offset, limit, data: [] };
  if (params.query_id !== undefined) reply.query_id = params.query_id;

  const columns = await columnsOf(className);
  const query = buildQuery(className, columns, Array.isArray(params.queryData) ? params.queryData : []);
  if (!query) return reply;
  const order = String(params.order || DEFAULT_ORDER[className]);
  const key = order.replace(/^-/, '');
  if (columns.has(key)) order.startsWith('-') ? query.descending(key) : query.ascending(key);
  query.addAscending('objectId'); // stable pages

  reply.totalCount = await query.count({ useMasterKey: true });
  reply.data = await query.skip(offset).limit(limit).find({ useMasterKey: true });
  reply.offset = offset + reply.data.length;
  return reply;
});

// Reply: [{<parseColumns>: suggestion}, ...], distinct values (single names for the comma-separated columns)
Parse.Cloud.define('autocomplete', async ({ params }) => {
  const col = params.parseColumns;
  if (!SUGGEST_COLUMNS.includes(col)) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, `parseColumns must be one of ${SUGGEST_COLUMNS.join(', ')}`);
  }
  const term = String(params.query == null ? '' : params.query).trim();
  let filter = {};
  try {
    filter = JSON.parse(params.filter || '{}') || {};
  } catch (e) { /* no filter */ }
  const columns = await columnsOf('ContentItem');
  const query = buildQuery('ContentItem', columns, [
    { columnName: col, type: 'string', data: term },
    { columnName: 'type', type: 'equals', data: filter.type },
    { columnName: 'language', type: 'equals', data: filter.language },
  ]);
  if (!term || !query) return [];
  const rows = await query.select(col).limit(1000).find({ useMasterKey: true });
  const seen = new Map();
  for (const row of rows) {
    const value = row.get(col);
    for (const v of CSV_COLUMNS.includes(col) ? names(value) : [String(value).trim()]) {
      if (v.toLowerCase().includes(term.toLowerCase()) && !seen.has(v.toLowerCase())) seen.set(v.toLowerCase(), v);
    }
  }
  return [...seen.values()].sort((a, b) => a.localeCompare(b)).slice(0, MAX_SUGGESTIONS).map(v => ({ [col]: v }));
});
